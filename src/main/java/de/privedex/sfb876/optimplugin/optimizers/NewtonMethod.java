/*
 * Minimizes the cost plus a smooth regularizer by a damped Newton method. Each iteration builds
 * the Hessian of both terms and shifts its diagonal until a Cholesky factorization succeeds. It
 * then solves the factorized system for a direction against the summed gradients, with the step
 * length taken from the line search when one is set, else from the fixed stepSize. After each
 * update the cost is recorded and, from the second iteration on, passed with the previous cost to
 * checkForTermination from the base class, which can end the run early. A ConvergencePlotter
 * thread, when enabled, gets one point per iteration.
 */
package de.privedex.sfb876.optimplugin.optimizers;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.costfunctions.SmoothCostFunction;
import de.privedex.sfb876.optimplugin.optimizers.linesearch.LineSearch;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;
import de.privedex.sfb876.optimplugin.regularizers.SmoothRegularizer;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.NonPositiveDefiniteMatrixException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewtonMethod extends AbstractSmoothOptimizer {

	private RealMatrix x;
	private RealVector y;
	private RealVector theta;
	private double alpha;
	private int numOfIterations;
	private ArrayList<Double> costHistory;
	private CostFunction costFunction;
	/**
	 * The constructor casts whatever Regularizer is passed, so a non-smooth one fails with
	 * ClassCastException at construction.
	 */
	private SmoothRegularizer regularizer;
	private LineSearch lineSearch;
	private double tolerance;
	private double modfactor = 1e-16;
	private double cholfactor;
	private boolean isPlotConvergence = true;

	public NewtonMethod(RealMatrix inputFeatures, RealVector responseVariables, RealVector initialValuesForOptmization,
			CostFunction costFunction, Regularizer regularizer, LineSearch lineSearch, double stepSize, int iterations,
			double tol, boolean isPlot) {
		this.x = inputFeatures;
		this.y = responseVariables;
		this.theta = initialValuesForOptmization;
		this.alpha = stepSize;
		this.costFunction = costFunction;
		this.regularizer = (SmoothRegularizer) regularizer;
		this.numOfIterations = iterations;
		this.lineSearch = lineSearch;
		this.tolerance = tol;

		this.isPlotConvergence = isPlot;
		this.costHistory = new ArrayList<Double>();
	}

	@Override
	public ArrayList<Double> getCostHistory() {
		return costHistory;
	}

	@Override
	public RealVector optimize() throws Exception {

		logConfiguration();

		CholeskyDecomposition choldecomp = null;
		Logger logger = LoggerFactory.getLogger(NewtonMethod.class);

		ConvergencePlotter plotterRunnable = null;

		if (this.isPlotConvergence) {
			plotterRunnable = new ConvergencePlotter(true, false, numOfIterations, 3);
			new Thread(plotterRunnable, "Plot Refresh Thread").start();
		}

		// A failure below ends the refresh thread too, which would otherwise wait for an iteration
		// that never comes.
		try {
			double costInitial = this.costFunction.computeCost(this.x, this.y, this.theta);

			logger.debug("Initial cost: {}, {}", costInitial);

			for (int i = 1; i <= numOfIterations; ++i) {

				// The cast to SmoothCostFunction happens here, inside the try, so a cost function
				// without a Hessian fails on the first iteration and still stops the plot thread.
				RealMatrix hessian = ((SmoothCostFunction) costFunction).getHessian(x, y, theta)
						.add(this.regularizer.getHessian(this.theta));

				// Hessian correction
				double[] hessDiagonal = new double[hessian.getRowDimension()];
				for (int c = 0; c < hessDiagonal.length; c++) {
					hessDiagonal[c] = hessian.getEntry(c, c);
				}
				Arrays.sort(hessDiagonal);
				// The initial shift lifts the smallest diagonal entry just above zero: a minimum
				// diagonal of -2 gives a shift of 2 + 1e-16. A positive diagonal does not make the
				// matrix positive definite, so the factorization may still fail.
				if (hessDiagonal[0] > 0)
					/* smallest diagonal entry is positive: no initial shift needed. */
					cholfactor = 0.0d;
				else
					cholfactor = -1 * hessDiagonal[0] + modfactor;

				int iter = 1; // used for printing the loop number to the user.
				// Shifts accumulate, since each attempt adds to the already shifted matrix:
				// starting at 2 and failing twice adds 2, then 4, then 8, for a total of 14. A
				// zero start that fails continues with 1e-16, then 2e-16. The loop exits only when
				// the factorization succeeds.
				while (true) {
					logger.warn("Hessian corection in iteration: {}, diagonal[0]:{}, cholfactor: {}", iter, hessDiagonal[0],
							cholfactor);
					/* defining the factor to add to the diagonal of Hessian. */
					// adding a scalar value on all diagonal values of Hessian.
					hessian = hessian.add(MatrixUtils.createRealIdentityMatrix(hessian.getRowDimension()).scalarMultiply(
							cholfactor));
					try {
						// 1e-15 is the relative symmetry threshold and 1e-10 the absolute
						// positivity threshold on the pivots; a pivot at or below it throws and
						// triggers a larger shift.
						choldecomp = new CholeskyDecomposition(hessian, 1e-15, 1e-10);
						break;
					} catch (NonPositiveDefiniteMatrixException e) {
						logger.warn("Hessian corection failed in iteration: {}, cholfactor: {}", iter, cholfactor);
						/* Increase factor with exponential growth */
						cholfactor = (2 * cholfactor > modfactor) ? 2 * cholfactor : modfactor;
					}
				}

				// Correction for positive definiteness was successful, so we can
				// solve the system for the Newton direction

				DecompositionSolver solver = choldecomp.getSolver();
				// Solves the shifted system H d = -(cost gradient + regularizer gradient), both
				// taken at the current theta.
				RealVector newtonDirection = solver.solve(
						(costFunction.getGradient(x, y, theta).add(this.regularizer.getGradient(this.theta))).mapMultiply(-1));

				if (this.lineSearch != null) {
					// This overwrites alpha, so when a line search is set, the constructor's
					// stepSize is never used.
					alpha = lineSearch.getLearningRate(costFunction, regularizer, x, y, theta, newtonDirection);
				}

				RealVector step = newtonDirection.mapMultiply(alpha);

				RealVector currentTheta = theta;

				// Updating the weights
				theta = theta.add(step);
				// The recorded cost leaves out the regularizer term, although the step minimized
				// both.
				double cost = this.costFunction.computeCost(this.x, this.y, theta);
				costHistory.add(cost);
				logger.debug("iteration,cost: {}, {}", i, cost);

				// On iteration i the history holds i costs, so index i - 2 is the previous one;
				// the first iteration has nothing to compare and plots zeros. The array is read by
				// position: relative cost change, relative weight change, stop flag.
				Object[] terminationInfo = i == 1 ? new Object[] { 0d, 0d, false }
						: checkForTermination(cost, costHistory.get(i - 2), theta, currentTheta, this.tolerance);
				boolean stopExecution = (boolean) terminationInfo[2];
				Double relativeChange = (Double) terminationInfo[0];
				Double relChangeInWeights = (Double) terminationInfo[1];

				if (this.isPlotConvergence) {

					plotterRunnable.addSmoothConvergenceData(i, alpha, cost, relativeChange, relChangeInWeights);
				}

				if (stopExecution) {
					if (this.isPlotConvergence)
						plotterRunnable.isStopRefresh = true;
					logger.info("stopped in iteration: {} based on tolerance", i);
					return theta;

				}

			}
			return theta;
		} catch (Exception e) {
			if (this.isPlotConvergence) {
				plotterRunnable.isStopRefresh = true;
			}
			throw e;
		}
	}

	@Override
	public void logConfiguration() {

		Logger logger = LoggerFactory.getLogger(NewtonMethod.class);
		logger.info("training data matrix Dimension: {} x {}", x.getRowDimension(), x.getColumnDimension());
		logger.info("loss function: {}", costFunction.getClass().getSimpleName());
		logger.info("Regularizer: {}", this.regularizer.getClass().getSimpleName());
		regularizer.logConfiguration();
		if (this.lineSearch == null) {
			logger.info("Learning rate: {}", alpha);
		} else {
			logger.info("lineSearch:{}", this.lineSearch.getClass().getSimpleName());
			lineSearch.logConfiguration();
		}
		logger.info("No of iterations: {}", this.numOfIterations);
		logger.info("Tolerance: {}", this.tolerance);
	}

}
