/*
 * Picks a step length along a descent direction by backtracking: it starts at the configured upper
 * bound and multiplies by rho until the regularized cost passes the Armijo sufficient-decrease
 * test. The configured bounds stay fixed, while working copies are reset on every call. The last
 * accepted step is kept between calls as a fallback.
 */
package de.privedex.sfb876.optimplugin.optimizers.linesearch;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;

import java.text.DecimalFormat;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Armijo implements LineSearch {

	/**
	 * Configured bounds; each call copies them into alphaMin and alphaMax so every search starts
	 * fresh.
	 */
	private double _alphaMin = 1e-16;
	private double _alphaMax = 1.0;
	
	private double alphaMin;
	private double alphaMax;
	private double rho = 0.8;
	private double c1 = 0.2;
	private int maxIterations;

	/**
	 * Last accepted step, kept across calls and returned when a search gives up; it is 0.01 until
	 * the first success.
	 */
	private double prevGoodAlpha = 0.01;

	private Logger logger;

	public Armijo(double alphaMin, double alphaMax, double rho, double c1,
			int maxIterations) {
		this._alphaMin = alphaMin;
		this._alphaMax = alphaMax;
		this.rho = rho;
		this.c1 = c1;
		this.maxIterations = maxIterations;
		logger = LoggerFactory.getLogger(Armijo.class);
	}

	/**
	 * Needs dg below zero and alphaMax at least alphaMin, else it throws. It tries alphaMax, then
	 * rho times it, and so on: with alphaMax 1 and rho 0.8 the trials are 1, 0.8, 0.64.
	 */
	public double getLearningRate(CostFunction costFunction,
			Regularizer regularizer, RealMatrix X, RealVector y,
			RealVector theta, RealVector direction) throws Exception {
		alphaMax = _alphaMax;
		alphaMin = _alphaMin;
		// Slope along the direction, of the same cost plus regularizer as the terms below.
		double dg = (costFunction.getGradient(X, y, theta)
				.add(regularizer.getGradient(theta))).dotProduct(direction);
		if (dg >= 0) {
			throw new Exception("Supplied direction is not a descent direction");
		}
		if (alphaMax < alphaMin) {
			throw new Exception("Stepsize is very small");
		}
		int iteration = 0;

		while (alphaMax > alphaMin) {
			iteration++;
			double firstTerm = costFunction.computeCost(X, y,
					theta.add(direction.mapMultiply(alphaMax)))
					+ regularizer.addtoCost(theta.add(direction
							.mapMultiply(alphaMax)));
			// Right side of the test: the current cost plus the fraction c1 of the decrease that
			// the slope dg predicts over alphaMax; dg is negative, so this lies below the current
			// cost.
			double secondTerm = costFunction.computeCost(X, y, theta)
					+ regularizer.addtoCost(theta) + alphaMax * c1 * dg;
			DecimalFormat dc = new DecimalFormat("#.###########");
			logger.trace(
							"iteration: {},firstTerm: {}, secondTerm: {}, alphaMax: {},(firstTerm <= secondTerm): {} ",
							iteration, dc.format(firstTerm), dc.format(secondTerm), dc.format(alphaMax),
							(firstTerm <= secondTerm));

			if (firstTerm <= secondTerm) {
				logger.debug("Armijo Learning rate: {}", dc.format(alphaMax));
				prevGoodAlpha = alphaMax;
				return (alphaMax);
			}
			// The step shrinks only when rho lies between 0 and 1.
			alphaMax = rho * alphaMax;

			// Gives up once the iteration cap is passed or the step falls below alphaMin, and
			// returns the previous good step rather than the failed one.
			if ((iteration > maxIterations) | (alphaMax < alphaMin)) {
				logger.warn(
								"Max iterations exceeded:{},alphaMax < alphaMin: {}, Learning rate: {}",
								(iteration > maxIterations), (alphaMax < alphaMin), dc.format(prevGoodAlpha));
				return (prevGoodAlpha);
			}
		}
		// Reached when alphaMax equals alphaMin, either at the start or after a shrink lands on it
		// exactly.
		return 0;
	}

	@Override
	public void logConfiguration() {
		Logger logger = LoggerFactory.getLogger(Armijo.class);
		logger.info("c1: {}", c1);
		logger.info("alpha min: {}", _alphaMin);
		logger.info("alpha max: {}", _alphaMax);
		logger.info("rho: {}", rho);
		logger.info("Max no of line search iterations: {}", maxIterations);

	}

}
