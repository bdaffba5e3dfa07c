/*
 * Contract for step-length rules: given the cost, regularizer, data, current parameters and a
 * search direction, return how far to move along that direction.
 */
package de.privedex.sfb876.optimplugin.optimizers.linesearch;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public interface LineSearch {
	public double getLearningRate(CostFunction costFunction, Regularizer regularizer, RealMatrix X,
			RealVector y, RealVector theta, RealVector direction) throws Exception;

	public void logConfiguration();
}
