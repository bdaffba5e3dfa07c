/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * creates attributes.
 */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;

public class AttributeFactory {

	public static Attribute createAttribute(String name, int valueType) {
		return new Attribute(name, valueType, null);
	}
}
