/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a whole number parameter; the host's panel keeps it between min and max.
 */
package com.solrevex.parameter;

public class ParameterTypeInt extends ParameterType {

	private final int defaultValue;

	public ParameterTypeInt(String key, String description, int min, int max, int defaultValue) {
		super(key, description);
		this.defaultValue = defaultValue;
	}

	@Override
	public String getDefaultValueAsString() {
		return String.valueOf(defaultValue);
	}
}
