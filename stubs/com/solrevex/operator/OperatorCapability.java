/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the kinds of data that the host asks a learner whether it supports.
 */
package com.solrevex.operator;

public enum OperatorCapability {
	NUMERICAL_ATTRIBUTES, NOMINAL_ATTRIBUTES, NUMERICAL_LABEL, BINOMINAL_LABEL, POLYNOMINAL_LABEL
}
