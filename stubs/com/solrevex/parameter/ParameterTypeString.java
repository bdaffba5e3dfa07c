/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a text parameter.
 */
package com.solrevex.parameter;

public class ParameterTypeString extends ParameterType {

	private final String defaultValue;

	public ParameterTypeString(String key, String description, String defaultValue) {
		super(key, description);
		this.defaultValue = defaultValue;
	}

	@Override
	public String getDefaultValueAsString() {
		return defaultValue;
	}
}
