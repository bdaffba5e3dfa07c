/*
 * Averaged hinge loss max(0, 1 - y·x'theta) with ±1 labels, plus its subgradient and sign
 * predictions. All three methods start from the scores X times theta. The cost clamps negative
 * margins to zero before averaging. The gradient sums -y·x over the instances still inside the
 * margin and divides by the instance count.
 */
package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class HingeLoss implements CostFunction {

	@Override
	public RealVector getGradient(RealMatrix X, RealVector y, RealVector theta) {
		// get 1 - y.*(x'*theta)
		RealVector oneMinusYThetaX = X.operate(theta)
				.ebeMultiply(y).mapMultiply(-1).mapAdd(1);
		
		// Initialize gradient
		RealVector gradient = new ArrayRealVector(theta.getDimension(), 0);
		
		for (int i = 0; i < oneMinusYThetaX.getDimension(); i++) {
			// Only instances with a margin below 1 contribute. For example, y = 1 and a score of
			// 0.4 leave 0.6 > 0, so -x is added. A margin of exactly 1 contributes nothing.
			if (oneMinusYThetaX.getEntry(i) > 0) {
				gradient = gradient.add(X.getRowVector(i)
						.mapMultiply(y.getEntry(i)).mapMultiply(-1));
			}	
		}
		
		// Take the average over the training set instances
		return gradient.mapDivide(X.getRowDimension());
	}

	@Override
	public double computeCost(RealMatrix X, RealVector y, RealVector theta) {
		RealVector costVec = X.operate(theta)
				.ebeMultiply(y).mapMultiply(-1).mapAdd(1);
		
		for (int i = 0; i < costVec.getDimension(); i++) {
			if (costVec.getEntry(i) < 0) {
				costVec.setEntry(i, 0);
			}
		}
		
		// Take the average over the training set instances
		return (1.0 / X.getRowDimension()) * costVec.getL1Norm();
	}

	@Override
	public RealVector predict(RealMatrix X, RealVector theta) {
		RealVector prediction = X.operate(theta);
		
		 //transform to binary hypothesis
		for (int i = 0; i < X.getRowDimension(); i++) {
			// A score of exactly 0 maps to -1.
			if (prediction.getEntry(i) > 0) {
				prediction.setEntry(i, 1);
			} else {
				prediction.setEntry(i, -1);
			}
		}
		
		return prediction;
	}	

}
