/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * rows in memory, from which an example set with the table's attributes as regular ones is made.
 */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;

import java.util.ArrayList;
import java.util.List;

public class MemoryExampleTable {

	private final Attribute[] attributes;
	private final List<DataRow> rows = new ArrayList<>();

	public MemoryExampleTable(Attribute[] attributes) {
		this.attributes = attributes;
	}

	public void addDataRow(DataRow row) {
		rows.add(row);
	}

	public ExampleSet createExampleSet() {
		Attributes regular = new Attributes();
		for (Attribute attribute : attributes) {
			regular.addRegular(attribute);
		}
		List<Example> examples = new ArrayList<>();
		for (DataRow row : rows) {
			examples.add(new Example(row));
		}
		return new ExampleSet(regular, examples);
	}
}
