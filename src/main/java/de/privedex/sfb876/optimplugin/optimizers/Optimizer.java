package de.privedex.sfb876.optimplugin.optimizers;

import java.util.ArrayList;

import org.apache.commons.math3.linear.RealVector;

public interface Optimizer {

	/*
	 * Runs the configured optimization and returns the resulting parameter
	 * vector.
	 */
	public RealVector optimize() throws Exception;

	/**
	 * Costs recorded during optimize; what one entry covers differs by optimizer.
	 */
	public ArrayList<Double> getCostHistory();

	public void logConfiguration();
		
}
