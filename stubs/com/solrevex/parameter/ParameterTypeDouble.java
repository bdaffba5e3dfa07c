/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a real number parameter; the host's panel keeps it between min and max.
 */
package com.solrevex.parameter;

public class ParameterTypeDouble extends ParameterType {

	private final double defaultValue;

	public ParameterTypeDouble(String key, String description, double min, double max, double defaultValue) {
		super(key, description);
		this.defaultValue = defaultValue;
	}

	@Override
	public String getDefaultValueAsString() {
		return String.valueOf(defaultValue);
	}
}
