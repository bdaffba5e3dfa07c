/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a condition on another parameter's current value, read through the operator that holds it.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public abstract class ParameterCondition {

	protected final Operator handler;
	protected final String conditionParameter;

	public ParameterCondition(Operator handler, String conditionParameter, boolean becomeMandatory) {
		this.handler = handler;
		this.conditionParameter = conditionParameter;
	}

	public abstract boolean dependencyMet();
}
