/*
 * Fits a parameter vector by stochastic gradient descent with one row per update. Each epoch
 * passes X and y to OptimPluginUtil.shuffleRows with a fresh Random, then steps theta against the
 * alpha-scaled sum of the cost and regularizer gradients at each row in turn. Every theta is added
 * into runningAvgTheta, and both the recorded costs and the returned vector use the mean of all
 * iterates so far. Costs are averaged over windows of up to 100 updates before they enter
 * costHistory and the optional ConvergencePlotter thread. The number of nonzero weights in the
 * result is logged at the end.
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

public class StochasticGradientDescent implements Optimizer {

	private RealMatrix X;
	private RealVector y;
	private RealVector theta;
	private double gamma;
	private double alpha;
	private int numEpochs;
	private ArrayList<Double> costHistory;
	private CostFunction costFunction;
	private Regularizer regularizer;
	private boolean isPlotConvergence = true;
	private Logger logger;
	private ArrayRealVector runningAvgTheta;
	private boolean isDecreasingStepSize;

	
	public StochasticGradientDescent(RealMatrix X, RealVector y, RealVector theta, CostFunction costFunction,
			Regularizer regularizer, double stepSize, int numEpochs,
			boolean isPlotConvergence, boolean isDecrStep) {
		this.X = X;
		this.y = y;
		this.theta = theta;
		this.gamma = stepSize;
		this.costFunction = costFunction;
		this.regularizer = regularizer;
		this.numEpochs = numEpochs;
		this.isPlotConvergence = isPlotConvergence;
		this.runningAvgTheta = new ArrayRealVector(this.theta.getDimension(), 0d);
		this.costHistory = new ArrayList<Double>();
		this.isDecreasingStepSize = isDecrStep;
		this.logger = LoggerFactory.getLogger(StochasticGradientDescent.class);
		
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
			plotterRunnable = new ConvergencePlotter(false, false, this.numEpochs * numInstances, 3);
			new Thread(plotterRunnable, "Plot Refresh Thread").start();
		}
		int numIteration = 0;
		// Windows run on across epochs, so the sum is not reset when an epoch starts.
		double cost = 0;

		for (int i = 1; i <= this.numEpochs; i++) {

			OptimPluginUtil.shuffleRows(this.X, this.y, new Random());

			for (int j = 0; j < numInstances; j += 1) {
				
				++numIteration;

				// t is the update count across all epochs, so the rate keeps shrinking from one
				// epoch into the next.
				if (this.isDecreasingStepSize)
					alpha = this.gamma / Math.sqrt(numIteration);
				else
					alpha = fixedStepSize();

				// One row as a 1 x d matrix and its single target, so the cost function sees a
				// batch of size one.
				RealMatrix xRow = X.getRowMatrix(j);
				RealVector yRow = y.getSubVector(j, 1);

				RealVector step = costFunction.getGradient(xRow, yRow, this.theta)
						.mapMultiply(alpha);

				// The regularizer gradient takes the same step size as the loss gradient.
				RealVector regGradient = regularizer.getGradient(this.theta);
				// Add Regularization penalty
				step = step.add(regGradient.mapMultiply(alpha));

				this.theta = this.theta.subtract(step);

				runningAvgTheta = runningAvgTheta.add(this.theta);
				//computing avg theta over all iterations so far: Cumulative Moving Average
				cost += costFunction.computeCost(xRow, yRow, runningAvgTheta.mapDivide(numIteration));

				// The window length is min(100, rows). With 250 rows, points are recorded at
				// updates 100, 200, 300 and so on, and the third window spans two epochs. Updates
				// after the last full window are summed but never recorded, such as the final 50
				// of a single 250-row epoch. With fewer than 100 rows, each epoch yields exactly
				// one point.
				if (numIteration % (100 > numInstances ? numInstances : 100) == 0) {
					// Mean per-row cost at the averaged theta over the window.
					cost = cost / (100 > numInstances ? numInstances : 100);

					costHistory.add(cost);

					if (this.isPlotConvergence) {

						logger.info("iteration: {} cost: {}", numIteration, cost);
						plotterRunnable.addNonSmoothConvergenceData(numIteration, cost);
					}
					cost = 0;
				}
			}
		}
		if (this.isPlotConvergence)
			plotterRunnable.isStopRefresh = true;

		RealVector averagedTheta = runningAvgTheta.mapDivide(numIteration);
		double [] weights = averagedTheta.toArray();
		int nonzeros = 0;
		// Counts exact nonzeros only; tiny values left by averaging still count.
		for(int i=0; i<weights.length; i++){
			if(weights[i] != 0)
				nonzeros++;
		}
		
	    logger.info("NonZeros :{}",nonzeros);
		return averagedTheta;
	}

	@Override
	public void logConfiguration() {
		logger.info("training data matrix Dimension: {} x {}", X.getRowDimension(), X.getColumnDimension());
		logger.info("loss function: {}", this.costFunction.getClass().getCanonicalName());
		logger.info("Regularizer: {}", this.regularizer.getClass().getCanonicalName());
		regularizer.logConfiguration();
		logger.info("No of epochs: {}", this.numEpochs);
		logger.info("isDecreasing Stepsize: {}", this.isDecreasingStepSize);	
		if(!this.isDecreasingStepSize){
			logger.info("step size: {}", fixedStepSize());
		}else{
			logger.info("stepsize: {}/sqrt(t)", this.gamma);
		}
	}

	/**
	 * Divides by the root of the total number of single-row updates: 5 epochs over 20 rows give
	 * gamma/10.
	 */
	private double fixedStepSize() {
		return this.gamma / Math.sqrt(this.numEpochs * X.getRowDimension());
	}

	
}
