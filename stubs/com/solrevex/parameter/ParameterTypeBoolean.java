/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a true or false parameter.
 */
package com.solrevex.parameter;

public class ParameterTypeBoolean extends ParameterType {

	private final boolean defaultValue;

	public ParameterTypeBoolean(String key, String description, boolean defaultValue, boolean expert) {
		super(key, description);
		this.defaultValue = defaultValue;
		setExpert(expert);
	}

	@Override
	public String getDefaultValueAsString() {
		return String.valueOf(defaultValue);
	}
}
