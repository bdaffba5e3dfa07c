/*
 * Minimizes a cost function plus a regularizer by full-batch gradient descent over the whole
 * matrix X in each iteration. optimize steps along the negative sum of both gradients, taking the
 * step size from lineSearch when one is given and the fixed alpha otherwise. It then records the
 * new cost and, from the second iteration on, asks the inherited checkForTermination whether the
 * relative change in cost or weights has fallen to the tolerance. When plotting is on, a
 * ConvergencePlotter is fed each iteration, and its refresh thread is stopped on early return or
 * failure.
 */
package de.privedex.sfb876.optimplugin.optimizers;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.optimizers.linesearch.LineSearch;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;

import java.util.ArrayList;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Batch Gradient Descent
 *
 */
public class GradientDescent extends AbstractSmoothOptimizer {
	private RealMatrix X;
	private RealVector y;
	private RealVector theta;
	private double alpha;
	private int numOfIterations;
	/**
	 * One entry per completed iteration: the cost function's value at the updated weights, without
	 * the regularizer term. The initial cost is not included.
	 */
	private ArrayList<Double> costHistory;
	private CostFunction costFunction;
	private Regularizer regularizer;
	private LineSearch lineSearch;
	private double tolerance;
	private boolean isPlotConvergence=true;

	/**
	 * Prepare Gradient Descent
	 * 
	 * @param X
	 *            traning Data
	 * @param y
	 *            training label
	 * @param theta
	 *            Initial weights
	 * @param costFunction
	 * @param regularizer
	 * @param lineSearch
	 * @param alpha
	 *            initial learning rate
	 * @param numOfIterations
	 * @param tolerance
	 * @param isPlotConvergence 
	 */
	public GradientDescent(RealMatrix X, RealVector y, RealVector theta,
			CostFunction costFunction, Regularizer regularizer,
			LineSearch lineSearch, double alpha, int numOfIterations,
			double tolerance, boolean isPlotConvergence) {
		this.X = X;
		this.y = y;
		this.theta = theta;
		this.alpha = alpha;
		this.costFunction = costFunction;
		this.regularizer = regularizer;
		this.numOfIterations = numOfIterations;
		this.lineSearch = lineSearch;
		this.tolerance = tolerance;
		this.isPlotConvergence = isPlotConvergence;
		costHistory = new ArrayList<Double>();

	}

	@Override
	public ArrayList<Double> getCostHistory() {
		// Returns the live list, which grows while optimize runs.
		return costHistory;
	}

	/**
	 * Optimize theta using Gradient Descent algorithm
	 */
	@Override
	public RealVector optimize() throws Exception {

		logConfiguration();

		Logger logger = LoggerFactory.getLogger(GradientDescent.class);
		
		ConvergencePlotter plotter=null;
		if (isPlotConvergence) {
			// Smooth layout with iterCount equal to numOfIterations and a redraw every 3 seconds.
			// Its refresh loop ends by itself once iteration numOfIterations is added.
			plotter = new ConvergencePlotter(true, false, numOfIterations, 3);
			new Thread(plotter, "Plot Refresh Thread").start();
		}
		
		// A failure below ends the refresh thread too, which would otherwise wait for an iteration
		// that never comes.
		try {
			double costInitial = costFunction.computeCost(X, y, theta);
			logger.debug("Initial cost: {}, {}", costInitial);

			for (int iter = 1; iter <= numOfIterations; iter++) {
				// mapMultiply(-1) turns the summed gradient into the descent direction.
				RealVector direction = costFunction
						.getGradient(X, y, theta)
						.add(regularizer.getGradient(theta))
						.mapMultiply(-1);
				// Without line search, alpha keeps its constructor value. With one, the field is
				// overwritten each iteration, so the plotted alpha is the rate used for this step.
				if (lineSearch != null) {
					alpha = lineSearch.getLearningRate(costFunction, regularizer,
							X, y, theta, direction);
				}

				RealVector step = direction.mapMultiply(alpha);

				// add returns a new vector, so oldTheta still holds the previous weights for the
				// weights-change test.
				RealVector oldTheta = theta;
				theta = theta.add(step);
				double cost = costFunction.computeCost(X, y, theta);
				costHistory.add(cost);
				logger.debug("iteration,cost: {}, {}", iter, cost);

				// Object[]: {Double objRelChg,Double weightsRelChg,boolean stop}
				// no termination check in the first iteration
				Object[] terminationInfo;
				if (iter == 1) {
					terminationInfo = new Object[] { 0d, 0d, false };
				} else {
					// costHistory index iter-1 holds this iteration's cost, so index iter-2 is the
					// previous one. At iter 2, for example, it compares against the cost after
					// iteration 1.
					terminationInfo = checkForTermination(cost, costHistory.get(iter-2), theta, oldTheta,
							tolerance);
				}

				// The casts rely on the order {Double, Double, Boolean} returned by
				// checkForTermination.
				boolean stop = (boolean) terminationInfo[2];
				Double objRelChg = (Double) terminationInfo[0];
				Double weightsRelChg = (Double) terminationInfo[1];

				// Should we plot Converge Plot
				if (isPlotConvergence) {
					plotter.addSmoothConvergenceData(iter, alpha, cost, objRelChg,
							weightsRelChg);

				}
				if (stop) {
					if (isPlotConvergence) {
						plotter.isStopRefresh = true;
					}
					logger.info("stopped in iteration: {} based on tolerance", iter);
					// Early return; otherwise the loop runs all numOfIterations iterations.
					return theta;
				}

			}

			return theta;
		} catch (Exception e) {
			if (isPlotConvergence) {
				plotter.isStopRefresh = true;
			}
			throw e;
		}

	}

	/**
	 * Logs training configuration
	 */
	@Override
	public void logConfiguration() {
		// Alpha is reported only in fixed-step mode; otherwise the line search logs its own
		// settings.
		Logger logger = LoggerFactory.getLogger(GradientDescent.class);
		logger.info("training data matrix Dimension: {} x {}", X.getRowDimension(),
				X.getColumnDimension());
		logger.info("loss function: {}", costFunction.getClass()
				.getSimpleName());
		logger.info("Regularizer: {}", regularizer.getClass()
				.getSimpleName());
		regularizer.logConfiguration();
		if (lineSearch == null) {
			logger.info("Learning rate: {}", alpha);
		} else {
			logger.info("lineSearch:{}", lineSearch.getClass()
					.getSimpleName());
			lineSearch.logConfiguration();
		}

		logger.info("No of iterations: {}", numOfIterations);
		logger.info("Tolerance: {}", tolerance);
	}

}
