package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.analysis.function.Exp;
import org.apache.commons.math3.analysis.function.Inverse;
import org.apache.commons.math3.analysis.function.Log;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Expects labels of -1 or +1; predict also stores the sigmoid values so the caller can read them
 * as confidence.
 */
public class LogisticLoss implements SmoothCostFunction {
	
	private RealVector confidence;

	@Override
	public double computeCost(RealMatrix X, RealVector y, RealVector theta) {
		
		// 1 + exp(-y.*(x'*theta))
		RealVector cost = X.operate(theta).ebeMultiply(y).mapMultiply(-1).map(new Exp()).mapAdd(1.0)
				// log(1 + exp(-y.*(x'*theta)))
				.map(new Log());
		
		// Take the average over the training set instances
		return (1.0 / X.getRowDimension()) * cost.getL1Norm();
		
	}

	@Override
	public RealVector predict(RealMatrix X, RealVector theta) {
		RealVector prediction = X.operate(theta);

		prediction = sigmoid(prediction);
		// The sigmoid values are copied before thresholding, because the loop below overwrites
		// prediction.
		confidence = new ArrayRealVector(prediction);

		// transform to binary hypothesis
		for (int i = 0; i < prediction.getDimension(); i++) {
			// A sigmoid of at least 0.5 means x'theta >= 0, which maps to +1.
			if (prediction.getEntry(i) >= 0.5) {
				prediction.setEntry(i, 1);
			} else {
				prediction.setEntry(i, -1);
			}
		}

		return prediction;
	}

	public RealVector getConfidence() {
		return confidence;
	}
	
	private RealVector sigmoid(RealVector z) {
		return z.mapMultiply(-1.0)
				.map(new Exp())
				.mapAdd(1)
				.map(new Inverse());		 
	}
	
	@Override
	public RealVector getGradient(RealMatrix X, RealVector y, RealVector theta) {
		
		// 1./(1. + exp(y.*(X*theta)))
		RealVector firstTerm = X.operate(theta)
				.ebeMultiply(y)
				.map(new Exp())
				.mapAdd(1)
				.map(new Inverse());
		
		// Initialize gradient
		RealVector gradient = new ArrayRealVector(theta.getDimension(), 0);
		
		for (int i = 0; i < y.getDimension(); i++) {
			// Each row adds -y * x / (1 + exp(y*x'theta)); this is the gradient of log(1 +
			// exp(-y*x'theta)).
			gradient = gradient.add(
					X.getRowVector(i)
					.mapMultiply(firstTerm.getEntry(i))
					.mapMultiply(y.getEntry(i) * (-1))
					);
		}
		
		// Take the average over the training set instances
		return gradient.mapDivide(X.getRowDimension());		
	}
	
	@Override
	public RealMatrix getHessian(RealMatrix X, RealVector y, RealVector theta) {
		RealMatrix hessian = X.transpose();
		
		// exp(y.*(x'*theta))
		RealVector secondTerm = X.operate(theta)
				.ebeMultiply(y)
				.map(new Exp());
		
		for (int i = 0; i < secondTerm.getDimension(); i++) {
			double p = secondTerm.getEntry(i);
			
			// e^z / (1 + e^z)^2 equals s(1 - s) for the sigmoid s; at z = 0 this gives 0.25.
			p = (p) / (Math.pow(1 + p, 2));
			
			secondTerm.setEntry(i, p);
		}
		
		for (int i = 0; i < hessian.getRowDimension(); i++) {
			for (int j = 0; j < hessian.getColumnDimension(); j++) {
				// Column j of X' is training instance j, weighted by its own s(1 - s), so that the
				// product below is X' W X.
				hessian.multiplyEntry(i, j, secondTerm.getEntry(j));
			}			
		}
		
		// Take the average over the training set instances, as the cost and gradient do
		return hessian.multiply(X).scalarMultiply(1.0 / X.getRowDimension());
	}

}
