/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a choice of one of several named categories; its value is the category's index.
 */
package com.solrevex.parameter;

import java.util.Arrays;

public class ParameterTypeCategory extends ParameterType {

	private final String[] categories;
	private final int defaultValue;

	public ParameterTypeCategory(String key, String description, String[] categories, int defaultValue) {
		super(key, description);
		this.categories = categories;
		this.defaultValue = defaultValue;
	}

	/** The index of a category given by its name or by its index. */
	public int getIndex(String value) {
		int index = Arrays.asList(categories).indexOf(value);
		return index >= 0 ? index : Integer.parseInt(value);
	}

	@Override
	public String getDefaultValueAsString() {
		return categories[defaultValue];
	}
}
