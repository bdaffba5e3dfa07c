/*
 * Stands for no penalty: it gives zero cost, a zero gradient and a zero Hessian sized to theta, so
 * callers can treat it like any other smooth regularizer.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class NoRegularization implements SmoothRegularizer {

	@Override
	public double addtoCost(RealVector theta) {

		return 0.0;
	}

	@Override
	public RealVector getGradient(RealVector theta) {
		RealVector grad = new ArrayRealVector(theta.getDimension(), 0.0);
		return grad;
	}

	@Override
	public void logConfiguration() {
		
	}

	@Override
	public RealMatrix getHessian(RealVector theta) {
		// createRealMatrix returns an all-zero square matrix of theta's dimension.
		return MatrixUtils.createRealMatrix(theta.getDimension(), theta.getDimension());
	}

}
