/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * met while a boolean parameter has the given value.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public class BooleanParameterCondition extends ParameterCondition {

	private final boolean conditionValue;

	public BooleanParameterCondition(Operator handler, String conditionParameter, boolean becomeMandatory,
			boolean conditionValue) {
		super(handler, conditionParameter, becomeMandatory);
		this.conditionValue = conditionValue;
	}

	@Override
	protected boolean valueMet() {
		return handler.getParameterAsBoolean(conditionParameter) == conditionValue;
	}
}
