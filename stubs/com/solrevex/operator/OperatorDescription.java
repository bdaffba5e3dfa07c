/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the description the host creates an operator with.
 */
package com.solrevex.operator;

public class OperatorDescription {
}
