/*
 * Contract for penalties: the extra cost at theta, its gradient, and logging of the settings.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import org.apache.commons.math3.linear.RealVector;

public interface Regularizer {
	public double addtoCost(RealVector theta);
	
	public RealVector getGradient(RealVector theta);
	
	public void logConfiguration();
}
