/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * what is known of an example set's attributes before data exists.
 */
package com.solrevex.operator.ports.metadata;

import java.util.Collection;
import java.util.List;

public class ExampleSetMetaData {

	private final List<AttributeMetaData> attributes;

	public ExampleSetMetaData(List<AttributeMetaData> attributes) {
		this.attributes = attributes;
	}

	public Collection<AttributeMetaData> getAllAttributes() {
		return attributes;
	}
}
