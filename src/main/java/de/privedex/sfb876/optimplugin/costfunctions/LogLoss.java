package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.analysis.function.Exp;
import org.apache.commons.math3.analysis.function.Inverse;
import org.apache.commons.math3.analysis.function.Log;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Expects labels of 0 or 1, unlike LogisticLoss, which expects -1 or +1.
 */
public class LogLoss implements CostFunction {

	@Override
	public double computeCost(RealMatrix X, RealVector y, RealVector theta) {
		RealVector hypothesis = sigmoid(X, theta);
		RealVector logOfHypothesis = hypothesis.map(new Log());		
		RealVector logOneMinusHyp = hypothesis.mapMultiply(-1.0).mapAdd(1.0).map(new Log());
		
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
