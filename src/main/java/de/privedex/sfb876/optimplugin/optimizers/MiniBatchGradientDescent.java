/*
 * Fits a parameter vector by mini-batch gradient descent. Each epoch passes X and y to
 * OptimPluginUtil.shuffleRows with a fresh Random, then walks the rows in consecutive slices of
 * batchSize. For each slice it moves theta against the alpha-scaled sum of the cost gradient on
 * that slice and the regularizer gradient. Every new theta is also added into runningAvgTheta, and
 * both the recorded per-batch cost and the returned vector use the mean of all iterates so far,
 * across all epochs. When plotting is on, a ConvergencePlotter thread receives one cost point per
 * batch.
 */
package de.privedex.sfb876.optimplugin.optimizers;

import com.solrevex.optimplugin.OptimPluginUtil;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;

import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiniBatchGradientDescent implements Optimizer {

	private RealMatrix X;
	private RealVector y;
	private RealVector theta;
	private double gamma;
	private double alpha;
	private int numEpochs;
	private int batchSize;
	private ArrayList<Double> costHistory;
	private CostFunction costFunction;
	private Regularizer regularizer;
	private boolean isPlotConvergence = true;
	private Logger logger;
	/**
	 * Sum, not mean, of every theta produced so far; readers divide it by the update count.
	 */
	private ArrayRealVector runningAvgTheta;
	private boolean isDecreasingStepSize;

	public MiniBatchGradientDescent(RealMatrix X, RealVector y, RealVector theta, CostFunction costFunction,
			Regularizer regularizer, double gamma, int numEpochs, int batchSize, boolean isPlot, boolean isDecrStep) {
		this.X = X;
		this.y = y;
		this.theta = theta;
		this.gamma = gamma;
		this.costFunction = costFunction;
		this.regularizer = regularizer;
		this.numEpochs = numEpochs;
		this.batchSize = batchSize;
		this.runningAvgTheta = new ArrayRealVector(this.theta.getDimension(), 0d);
		this.isPlotConvergence = isPlot;
		this.costHistory = new ArrayList<Double>();
		this.isDecreasingStepSize = isDecrStep;
		this.logger = LoggerFactory.getLogger(MiniBatchGradientDescent.class);
	}

	@Override
	public ArrayList<Double> getCostHistory() {
		return costHistory;
	}

	@Override
	public RealVector optimize() {

		logConfiguration();

		ConvergencePlotter plotterRunnable = null;

		int numInstances = X.getRowDimension();

		if (this.isPlotConvergence) {
			plotterRunnable = new ConvergencePlotter(false, false, numEpochs * numInstances, 3);
			new Thread(plotterRunnable, "Plot Refresh Thread").start();

		}

		int numIteration = 0;

		for (int i = 1; i <= numEpochs; i++) {

			OptimPluginUtil.shuffleRows(X, y, new Random());

			double cost = 0;

			// batchSize must be positive, or j never advances and the loop never ends.
			for (int j = 0; j < numInstances; j += batchSize) {

				++numIteration;

				if (isDecreasingStepSize) {
					// t is the update count across all epochs, not the batch index within one:
					// with 3 batches per epoch, the first batch of epoch 2 uses gamma/sqrt(4).
					alpha = gamma / Math.sqrt(numIteration);
				} else {
					alpha = fixedStepSize();
				}

				// The row range is inclusive and clipped at the last row: 10 rows with batchSize 4
				// give rows 0-3, 4-7 and then 8-9, and the vector below takes the matching length
				// 2 from offset 8.
				RealMatrix xMiniBatch = X.getSubMatrix(j, (j + batchSize < numInstances ? j + batchSize - 1 : numInstances - 1),
						0, X.getColumnDimension() - 1);
				RealVector yMiniBatch = y.getSubVector(j, (j + batchSize < numInstances ? batchSize : numInstances - j));

				RealVector step = costFunction.getGradient(xMiniBatch, yMiniBatch, theta).mapMultiply(alpha);

				// The regularizer gradient takes the same step size as the loss gradient.
				RealVector regGradient = this.regularizer.getGradient(this.theta);
				// Add Regularization penalty
				step = step.add(regGradient.mapMultiply(alpha));

				theta = theta.subtract(step);

				runningAvgTheta = runningAvgTheta.add(theta);

				// computing avg theta over all iterations so far: Cumulative
				// Moving Average
				cost += costFunction.computeCost(xMiniBatch, yMiniBatch, runningAvgTheta.mapDivide(numIteration));

				// cost holds only this batch, evaluated at the averaged theta rather than the
				// freshly updated one, so costHistory gets one entry per batch and tracks the
				// vector optimize returns.
				costHistory.add(cost);

				if (isPlotConvergence) {

					logger.info("iteration: {} cost: {}", numIteration, cost);
					plotterRunnable.addNonSmoothConvergenceData(numIteration, cost);
				}
				cost = 0;
			}
		}
		if (isPlotConvergence) {
			plotterRunnable.isStopRefresh = true;
		}

		// Mean of all iterates from every epoch, not the last theta.
		return runningAvgTheta.mapDivide(numIteration);
	}

	@Override
	public void logConfiguration() {
		logger.info("training data matrix Dimension: {} x {}", X.getRowDimension(), X.getColumnDimension());
		logger.info("loss function: {}", this.costFunction.getClass().getSimpleName());
		logger.info("Regularizer: {}", this.regularizer.getClass().getSimpleName());
		regularizer.logConfiguration();
		logger.info("No of epochs: {}", this.numEpochs);
		logger.info("isDecreasing Stepsize: {}", this.isDecreasingStepSize);
		if (!this.isDecreasingStepSize) {
			logger.info("step size: {}", fixedStepSize());
		} else {
			logger.info("stepsize: {}/sqrt(t)", this.gamma);
		}
		logger.info("Mini Batch Size: {}", batchSize);
	}

	/**
	 * Divides by the root of the number of batches, the last short one included: 10 rows,
	 * batchSize 4 and 5 epochs give gamma / sqrt(5 * 3).
	 */
	private double fixedStepSize() {
		return gamma / Math.sqrt(numEpochs * ((X.getRowDimension() + batchSize - 1) / batchSize));
	}

}
