package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.analysis.function.Power;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class LeastSquares implements SmoothCostFunction {

	@Override
	public double computeCost(RealMatrix X, RealVector y, RealVector theta) {
		// get hypothesis
		RealVector costVec = predict(X, theta).subtract(y).map(new Power(2));

		// Sum cost vector entries
		double sumCostVec = 0.0;
		double[] costVecArray = costVec.toArray();
		for (int i = 0; i < costVecArray.length; i++) {
			sumCostVec += costVecArray[i];
		}

		return (1.0 / X.getRowDimension()) * sumCostVec / 2.0;
	}

	
	@Override
	public RealVector getGradient(RealMatrix X, RealVector y, RealVector theta) {
		// Get error vector
		RealVector error = predict(X, theta).subtract(y);

		// Get gradient and avegare over number of instances
		RealVector gradient = X.transpose().operate(error);
		return gradient.mapDivide(X.getRowDimension());
	}

	@Override
	public RealVector predict(RealMatrix X, RealVector theta) {
		RealVector prediction = X.operate(theta);

		return prediction;
	}

	@Override
	public RealMatrix getHessian(RealMatrix X, RealVector y, RealVector theta) {
		// Averaged over the number of instances, like the cost and the gradient
		return X.transpose().multiply(X).scalarMultiply(1.0 / X.getRowDimension());
	}

}
