/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a parameter of an operator, with its default and the conditions under which it is shown.
 */
package com.solrevex.parameter;

import com.solrevex.parameter.conditions.ParameterCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ParameterType {

	private final String key;
	private boolean expert;
	private final List<ParameterCondition> conditions = new ArrayList<>();

	public ParameterType(String key, String description) {
		this.key = key;
	}

	public abstract String getDefaultValueAsString();

	public String getKey() {
		return key;
	}

	public boolean isExpert() {
		return expert;
	}

	public void setExpert(boolean expert) {
		this.expert = expert;
	}

	public void registerDependencyCondition(ParameterCondition condition) {
		conditions.add(condition);
	}

	public Collection<ParameterCondition> getConditions() {
		return conditions;
	}

	/** Hidden when any of its conditions is not met. */
	public boolean isHidden() {
		for (ParameterCondition condition : conditions) {
			if (!condition.dependencyMet()) {
				return true;
			}
		}
		return false;
	}
}
