/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * an error the user can mend; its message holds its code and its arguments.
 */
package com.solrevex.operator;

import java.util.Arrays;
import java.util.stream.Collectors;

public class UserError extends OperatorException {

	private static final long serialVersionUID = 1L;

	public UserError(Operator operator, int code, Object[] arguments) {
		super("Error " + code + " in " + operator.getClass().getSimpleName() + ": "
				+ Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(": ")));
	}
}
