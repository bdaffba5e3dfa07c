/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * text helpers.
 */
package com.solrevex.tools;

import java.util.Locale;

public class Tools {

	public static String getLineSeparator() {
		return System.lineSeparator();
	}

	public static String formatNumber(double number) {
		return String.format(Locale.US, "%.3f", number);
	}
}
