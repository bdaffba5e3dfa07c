/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * met while a category parameter's index is none of the given indices.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public class NonEqualTypeCondition extends EqualTypeCondition {

	public NonEqualTypeCondition(Operator handler, String conditionParameter, String[] options,
			boolean becomeMandatory, int... indices) {
		super(handler, conditionParameter, options, becomeMandatory, indices);
	}

	@Override
	protected boolean valueMet() {
		return !super.valueMet();
	}
}
