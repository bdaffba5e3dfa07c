/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * examples in memory, which iterate their rows.
 */
package com.solrevex.example;

import java.util.Iterator;
import java.util.List;

public class ExampleSet implements Iterable<Example> {

	private final Attributes attributes;
	private final List<Example> examples;

	public ExampleSet(Attributes attributes, List<Example> examples) {
		this.attributes = attributes;
		this.examples = examples;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public int size() {
		return examples.size();
	}

	@Override
	public Iterator<Example> iterator() {
		return examples.iterator();
	}
}
