/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * an example set seen as a table for the host's plotters.
 */
package com.solrevex.datatable;

import com.solrevex.example.ExampleSet;

public class DataTableExampleSetAdapter {

	private final ExampleSet exampleSet;

	public DataTableExampleSetAdapter(ExampleSet exampleSet, Object attributeWeights) {
		this.exampleSet = exampleSet;
	}
}
