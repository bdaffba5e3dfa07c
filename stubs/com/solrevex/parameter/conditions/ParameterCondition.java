/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a condition on another parameter's current value, read through the operator that holds it.
 * It is met only while that parameter is shown and its value matches.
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

	public boolean dependencyMet() {
		return !handler.getParameterType(conditionParameter).isHidden() && valueMet();
	}

	protected abstract boolean valueMet();
}
