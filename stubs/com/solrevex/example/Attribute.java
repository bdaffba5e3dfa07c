/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a column of an example set, with a name, a value type (Ontology) and, when nominal, a mapping.
 */
package com.solrevex.example;

import com.solrevex.tools.Ontology;

public class Attribute {

	private final String name;
	private final int valueType;
	private final NominalMapping mapping;

	public Attribute(String name, int valueType, NominalMapping mapping) {
		this.name = name;
		this.valueType = valueType;
		this.mapping = Ontology.isNominal(valueType) && mapping == null ? new NominalMapping() : mapping;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}

	public boolean isNominal() {
		return Ontology.isNominal(valueType);
	}

	public NominalMapping getMapping() {
		return mapping;
	}
}
