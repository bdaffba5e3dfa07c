/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the values of one row, by attribute; a value not set is missing (NaN).
 */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;

import java.util.HashMap;
import java.util.Map;

public class DataRow {

	private final Map<Attribute, Double> values = new HashMap<>();

	public double get(Attribute attribute) {
		return values.getOrDefault(attribute, Double.NaN);
	}

	public void set(Attribute attribute, double value) {
		values.put(attribute, value);
	}
}
