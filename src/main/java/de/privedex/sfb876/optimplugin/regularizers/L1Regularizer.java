/*
 * Adds lambda times the sum of absolute parameter values, leaving out entry 0, and supplies the
 * matching subgradient.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class L1Regularizer implements Regularizer {
	private double lambda;

	public L1Regularizer(double lambda) {
		this.lambda = lambda;
	}

	@Override
	public double addtoCost(RealVector theta) {
		double costReg = 0;
		// Starts at 1 so entry 0, the bias, is not penalized: theta (5, -2, 3) with lambda 0.1
		// costs 0.5.
		for (int i = 1; i < theta.getDimension(); i++) {
			costReg += Math.abs(theta.getEntry(i));
		}
		return (lambda * costReg);
	}

	@Override
	public RealVector getGradient(RealVector theta) {
		RealVector regGrad = new ArrayRealVector(theta.getDimension(), 0.0);
		for (int i = 1; i < theta.getDimension(); i++) {
			double gradient = 0.0;
			double thetaI = theta.getEntry(i);
			// At zero the absolute value has no derivative, so 0 is used: theta (5, -2, 0) gives
			// gradient (0, -lambda, 0).
			if (thetaI == 0.0) {
				gradient = 0.0;
			} else if (thetaI > 0) {
				gradient = 1.0;
			} else if (thetaI < 0.0) {
				gradient = -1.0;
			}
			regGrad.setEntry(i, gradient);
		}
		return (regGrad.mapMultiply(lambda));
	}

	public void logConfiguration() {
		Logger logger = LoggerFactory.getLogger(L1Regularizer.class);
		logger.info("lambda: {}", lambda);
	}
}
