/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * met while a category parameter's index is one of the given indices.
 */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

import java.util.Arrays;

public class EqualTypeCondition extends ParameterCondition {

	private final int[] indices;

	public EqualTypeCondition(Operator handler, String conditionParameter, String[] options, boolean becomeMandatory,
			int... indices) {
		super(handler, conditionParameter, becomeMandatory);
		this.indices = indices;
	}

	@Override
	protected boolean valueMet() {
		int value = handler.getParameterAsInt(conditionParameter);
		return Arrays.stream(indices).anyMatch(index -> index == value);
	}
}
