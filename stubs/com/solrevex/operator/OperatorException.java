/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * an error that stops an operator.
 */
package com.solrevex.operator;

public class OperatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperatorException(String message) {
		super(message);
	}
}
