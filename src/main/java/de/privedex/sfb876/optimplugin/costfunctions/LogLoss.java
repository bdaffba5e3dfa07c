package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.analysis.function.Exp;
import org.apache.commons.math3.analysis.function.Inverse;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Expects labels of 0 or 1, unlike LogisticLoss, which expects -1 or +1.
 */
public class LogLoss implements CostFunction {

	@Override
	public double computeCost(RealMatrix X, RealVector y, RealVector theta) {
		// log(h) = -log(1 + exp(-x'theta)) and log(1 - h) = -log(1 + exp(x'theta)), taken from
		// x'theta itself: where h rounds to 0 or 1, log(h) or log(1 - h) would be -Infinity, and
		// 0 * -Infinity makes the cost NaN.
		RealVector scores = X.operate(theta);
		RealVector logOfHypothesis = scores.map(z -> -logOnePlusExp(-z));
		RealVector logOneMinusHyp = scores.map(z -> -logOnePlusExp(z));
		
		RealVector oneCost = y.mapMultiply(-1.0).ebeMultiply(logOfHypothesis);
		RealVector zeroCost = y.mapMultiply(-1.0).mapAdd(1.0).ebeMultiply(logOneMinusHyp);
		
		// Both terms are non-negative, so the L1 norm of the difference is the summed
		// cross-entropy.
		return (1.0 / X.getRowDimension()) * (oneCost.subtract(zeroCost).getL1Norm());
	}

	@Override
	public RealVector predict(RealMatrix X, RealVector theta) {
		RealVector prediction = sigmoid(X, theta);		

		for (int i = 0; i < prediction.getDimension(); i++) {
			// A sigmoid of at least 0.5 means x'theta >= 0, which yields label 1 and otherwise 0.
			if (prediction.getEntry(i) >= 0.5) {
				prediction.setEntry(i, 1);
			} else {
				prediction.setEntry(i, 0);
			}
		}
		
		return prediction;
	}
	
	private static double logOnePlusExp(double z) {
		return z > 0 ? z + Math.log1p(Math.exp(-z)) : Math.log1p(Math.exp(z));
	}

	private RealVector sigmoid(RealMatrix X, RealVector theta) {
		RealVector sigmoid = X.operate(theta);
		
		return sigmoid.mapMultiply(-1.0)
				.map(new Exp())
				.mapAdd(1)
				.map(new Inverse());		
	}

	@Override
	public RealVector getGradient(RealMatrix X, RealVector y, RealVector theta) {
		// Get error vector
		RealVector error = sigmoid(X, theta).subtract(y);

		// Get gradient and avegare over number of instances
		RealVector gradient = X.transpose().operate(error);

		return gradient.mapDivide(X.getRowDimension());
	}
}
