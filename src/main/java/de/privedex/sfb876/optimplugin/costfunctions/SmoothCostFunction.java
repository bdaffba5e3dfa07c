/*
 * Extends CostFunction with a Hessian matrix of the cost, computed at theta.
 */
package de.privedex.sfb876.optimplugin.costfunctions;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public interface SmoothCostFunction extends CostFunction {
	public RealMatrix getHessian(RealMatrix X, RealVector y, RealVector theta);
}
