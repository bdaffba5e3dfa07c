/*
 * The contract shared by all the losses: a cost, a gradient and predictions, computed from design
 * matrix X, labels y and parameters theta.
 */
package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public interface CostFunction {
	public double computeCost(RealMatrix X, RealVector y, RealVector theta);
	public RealVector predict(RealMatrix X, RealVector theta);
	public RealVector getGradient(RealMatrix X, RealVector y, RealVector theta);
}
