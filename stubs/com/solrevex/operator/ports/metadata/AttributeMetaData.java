/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * what is known of an attribute before data exists.
 */
package com.solrevex.operator.ports.metadata;

public class AttributeMetaData {

	private final String name;
	private final int valueType;

	public AttributeMetaData(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}
}
