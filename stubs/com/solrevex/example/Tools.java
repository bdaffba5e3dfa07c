/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * example set helpers.
 */
package com.solrevex.example;

import java.util.ArrayList;
import java.util.List;

public class Tools {

	public static String[] getRegularAttributeNames(ExampleSet exampleSet) {
		List<String> names = new ArrayList<>();
		for (Attribute attribute : exampleSet.getAttributes()) {
			names.add(attribute.getName());
		}
		return names.toArray(new String[0]);
	}
}
