/*
 * Adds a squared-norm penalty, sigma over two times the sum of squares, skipping entry 0. It also
 * supplies the matching gradient and the constant Hessian that a smooth regularizer must provide.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class L2Regularizer implements SmoothRegularizer {
	private double sigma;

	public L2Regularizer(double sigma) {
		this.sigma = sigma;
	}

	@Override
	public double addtoCost(RealVector theta) {
		double costReg = 0;
		// For example, theta (5, 1, 2) with sigma 2 gives 1 times (1 + 4) = 5.
		for (int i = 1; i < theta.getDimension(); i++) {
			costReg += Math.pow(theta.getEntry(i), 2);
		}
		// We don't regularize the bias
		
		return (sigma / 2.0 * costReg);
	}

	@Override
	public RealVector getGradient(RealVector theta) {
		// Copies theta and zeroes entry 0, so the gradient is sigma times theta without the bias:
		// (5, 1, 2) with sigma 2 gives (0, 2, 4).
		RealVector regGrad = new ArrayRealVector(theta);
		regGrad.setEntry(0, 0.0);
		return (regGrad.mapMultiply(sigma));
	}

	public void logConfiguration() {
		Logger logger = LoggerFactory.getLogger(L2Regularizer.class);
		logger.info("sigma: {}", sigma);
	}

	@Override
	public RealMatrix getHessian(RealVector theta) {
		// sigma times the identity, with entry (0,0) set to 0 since the bias is not regularized.
		RealMatrix m = MatrixUtils.createRealIdentityMatrix(theta.getDimension()).scalarMultiply(sigma);
	
		m.setEntry(0, 0, 0);
		return m;
	}
}
