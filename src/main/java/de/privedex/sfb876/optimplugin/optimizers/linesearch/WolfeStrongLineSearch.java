/*
 * Finds a step length along a descent direction that meets the strong Wolfe conditions on the
 * regularized cost. getLearningRate moves the trial step toward alphaMax until it either accepts a
 * step or brackets one, and then hands the bracket to zoom, which bisects it. Both loops share
 * maxIterations and return their latest trial once it is exceeded.
 */
package de.privedex.sfb876.optimplugin.optimizers.linesearch;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;

import java.text.DecimalFormat;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WolfeStrongLineSearch implements LineSearch{
	private double c1 =0.0001;
	private double c2 =0.4;
	private double rho =0.8;
	/**
	 * Working copies, reset from _alphainitial and _alphaMax at the start of each call.
	 */
	private double alphaInitial;

	private double _alphainitial = 1.0;
	private double _alphaMax = 50.0;
	private double alphaMax;
	private int maxIterations = 1000;

	public WolfeStrongLineSearch(double c1, double c2, double rho,
			double alphaInitial, double alphaMax, int maxIterations) {
		this.c1 = c1;
		this.c2 = c2;
		this.rho = rho;
		this._alphainitial = alphaInitial;
		this._alphaMax = alphaMax;
		this.maxIterations = maxIterations;
	}

	
	/**
	 * Throws when the direction does not lower the cost. ff and g are the cost and gradient at
	 * theta, the step-zero values that every test compares against.
	 */
	public double getLearningRate(CostFunction costFunction, Regularizer regularizer,
			RealMatrix X, RealVector y, RealVector theta, RealVector direction) throws Exception {
		alphaInitial =_alphainitial;
		alphaMax = _alphaMax;
		
		Logger logger = LoggerFactory
				.getLogger(WolfeStrongLineSearch.class);
		logger.debug("alphaInitial: {},alphaMax: {}", alphaInitial,
				alphaMax);
		DecimalFormat dc = new DecimalFormat("#.###########");
		
		// This slope only guards the descent check; the Wolfe tests below use g, the same gradient.
		double dg = (costFunction.getGradient(X, y, theta).add(regularizer.getGradient(theta))).dotProduct(direction);
		
		if (dg >= 0) {
			throw new Exception("Supplied direction is not a descent direction");
		}
		double ff = costFunction.computeCost(X, y, theta)+regularizer.addtoCost(theta);
		RealVector g = costFunction.getGradient(X, y, theta).add(regularizer.getGradient(theta));
		
		// a0 and ff0 hold the previous trial step and its cost, starting at step zero.
		int iteration = 1;
		double a0 = 0.0;
		double a1 = alphaInitial;
		double ff0 = ff;
		double ff1;
		
		RealVector g1;
		// Temporary vector 
		RealVector newTheta;
		
		while (true) {
			// evaluate parameter and performance
			newTheta = theta.add(direction.mapMultiply(a1));
			ff1 = costFunction.computeCost(X, y, newTheta)+regularizer.addtoCost(newTheta);
			
			g1 = costFunction.getGradient(X, y, newTheta).add(regularizer.getGradient(newTheta));

			// Brackets a step when the trial fails sufficient decrease, or, from the second trial
			// on, costs no less than the previous one; by precedence the iteration check binds
			// only to the second test.
			if ((ff1 > ff + c1 * a1 * g.dotProduct(direction)) || (ff1 >= ff0) && (iteration>1)) {
				return zoom(costFunction, regularizer, X, y, theta, direction, ff, g, a0, a1, c1, c2);
			}
			// Strong curvature test: the slope at a1 must be, in magnitude, at most c2 times the
			// initial slope.
			if (Math.abs(g1.dotProduct(direction)) <= -1.0 * c2 * g.dotProduct(direction)) {
				logger.info("1:getLearningrate iteration: {},Wolfe Learning rate: {}",iteration,dc.format(a1));
				return a1;
			}
			// A nonnegative slope means the cost has started rising by a1, so the bracket is
			// passed with a1 as the low end.
			if (g1.dotProduct(direction) >= 0) {
				return zoom(costFunction, regularizer, X, y, theta, direction, ff, g, a1, a0, c1,	c2);
			}
			// Past the cap, the current trial is returned even though no test accepted it.
			if (iteration > maxIterations) {
				logger.info("2:getLearningrate iteration: {},Wolfe Learning rate: {}",iteration,dc.format(a1));
				return a1;
			}
			a0 = a1;
			ff0 = ff1;			
			// Moves the trial toward alphaMax: with rho 0.8, a1 1 and alphaMax 50, the next trial
			// is 0.8 + 10 = 10.8.
			a1 = rho * a1 + (1-rho) * alphaMax;
			iteration++;
		}

	}

	/**
	 * Bisects between alphaLow and alphaHi; cost and gradient are the values at theta, so every
	 * trial is judged against step zero.
	 */
	private double zoom(CostFunction costFunction, Regularizer regularizer, RealMatrix X, RealVector y,
			RealVector theta, RealVector direction, double cost, RealVector gradient, double alphaLow,
			double alphaHi, double c1, double c2) {
		Logger logger = LoggerFactory
				.getLogger(WolfeStrongLineSearch.class);
		DecimalFormat dc = new DecimalFormat("#.###########");
		int iteration = 0;
		double aj;
		// temporary vector 
		RealVector gj;
		RealVector newTheta;
		double ffj;

		// Cost at the low end, compared with each midpoint cost and updated whenever the low end
		// moves.
		double fflo = costFunction.computeCost(X, y, theta.add(direction.mapMultiply(alphaLow)))+regularizer.addtoCost(theta.add(direction.mapMultiply(alphaLow)));
		
		while (true) {
			// Midpoint of the bracket, whichever end is larger: low 0 and high 1 give 0.5.
			aj = (alphaHi + alphaLow) / 2;
			newTheta = theta.add(direction.mapMultiply(aj));			
			
			ffj = costFunction.computeCost(X, y, newTheta)+regularizer.addtoCost(newTheta);
			
			gj = costFunction.getGradient(X, y, newTheta).add(regularizer.getGradient(newTheta));

			// A midpoint that fails sufficient decrease, or is no cheaper than the low end,
			// replaces the high end.
			if ((ffj > cost + c1 * aj * gradient.dotProduct(direction)) || (ffj >= fflo)) {
				alphaHi = aj;
			} else {

				if (Math.abs(gj.dotProduct(direction)) <= -1.0 * c2 * gradient.dotProduct(direction)) {
					logger.info("1:zoom iteration: {},Wolfe Learning rate: {}",iteration,dc.format(aj));
					return aj;
				}
				// If the cost at aj rises toward alphaHi, the old low end becomes the high end, so
				// the next bracket runs from aj back to it.
				if ((gj.dotProduct(direction)) * (alphaHi - alphaLow) >= 0) {
					alphaHi = alphaLow;
				}
				alphaLow = aj;
				fflo = ffj;
			}
			iteration++;
			// Past the shared cap, the last midpoint is returned whether or not it was accepted.
			if (iteration > maxIterations) {
				logger.info("2:zoom iteration: {},Wolfe Learning rate: {}",iteration,dc.format(aj));
				return aj;
			}
		}
	}


	@Override
	public void logConfiguration() {
		Logger logger = LoggerFactory.getLogger(WolfeStrongLineSearch.class);
		logger.info("c1: {}",c1);
		logger.info("c2: {}",c2);
		logger.info("alpha initial: {}",_alphainitial);
		logger.info("alpha max: {}",_alphaMax);
		logger.info("rho: {}",rho);
		logger.info("Max no of line search iterations: {}",maxIterations);
	}

}
