/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the value types of attributes.
 */
package com.solrevex.tools;

public class Ontology {

	public static final int NOMINAL = 0;
	public static final int BINOMINAL = 1;
	public static final int INTEGER = 2;
	public static final int REAL = 3;

	public static boolean isNominal(int valueType) {
		return valueType == NOMINAL || valueType == BINOMINAL;
	}
}
