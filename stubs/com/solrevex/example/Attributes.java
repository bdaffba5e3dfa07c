/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the regular attributes of an example set, which iterate and count, and its label and
 * predicted label.
 */
package com.solrevex.example;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Attributes implements Iterable<Attribute> {

	private final List<Attribute> regular = new ArrayList<>();
	private Attribute label;
	private Attribute predictedLabel;

	public void addRegular(Attribute attribute) {
		regular.add(attribute);
	}

	@Override
	public Iterator<Attribute> iterator() {
		return regular.iterator();
	}

	public int size() {
		return regular.size();
	}

	public Attribute getLabel() {
		return label;
	}

	public void setLabel(Attribute label) {
		this.label = label;
	}

	public Attribute getPredictedLabel() {
		return predictedLabel;
	}

	public void setPredictedLabel(Attribute predictedLabel) {
		this.predictedLabel = predictedLabel;
	}
}
