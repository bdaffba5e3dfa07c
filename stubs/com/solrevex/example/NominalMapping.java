/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the class names of a nominal attribute; a nominal value is the index of its class name.
 */
package com.solrevex.example;

import java.util.ArrayList;
import java.util.List;

public class NominalMapping {

	private final List<String> values = new ArrayList<>();

	/** Returns the index of the class name, adding it when it is new. */
	public int mapString(String value) {
		int index = values.indexOf(value);
		if (index < 0) {
			values.add(value);
			index = values.size() - 1;
		}
		return index;
	}

	public String mapIndex(int index) {
		return values.get(index);
	}
}
