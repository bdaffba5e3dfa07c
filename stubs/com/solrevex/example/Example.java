/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * one row of an example set, with the confidences that a model sets per class name.
 */
package com.solrevex.example;

import com.solrevex.example.table.DataRow;

import java.util.LinkedHashMap;
import java.util.Map;

public class Example {

	private final DataRow row;
	private final Map<String, Double> confidences = new LinkedHashMap<>();

	public Example(DataRow row) {
		this.row = row;
	}

	/** A nominal value is the index of its class name in the attribute's mapping. */
	public double getValue(Attribute attribute) {
		return row.get(attribute);
	}

	public double getNumericalValue(Attribute attribute) {
		return row.get(attribute);
	}

	public void setValue(Attribute attribute, double value) {
		row.set(attribute, value);
	}

	public void setConfidence(String className, double confidence) {
		confidences.put(className, confidence);
	}

	public Map<String, Double> getConfidences() {
		return confidences;
	}
}
