/*
 * A regularizer that also supplies its matrix of second derivatives at theta.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public interface SmoothRegularizer extends Regularizer {
	public RealMatrix getHessian(RealVector theta);
}
