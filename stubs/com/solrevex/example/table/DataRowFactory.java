/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * builds data rows; the row type and decimal point only matter to the host's storage.
 */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;

public class DataRowFactory {

	public DataRowFactory(int type, char decimalPoint) {
	}

	public DataRow create(Double[] values, Attribute[] attributes) {
		DataRow row = new DataRow();
		for (int i = 0; i < attributes.length; i++) {
			row.set(attributes[i], values[i] == null ? Double.NaN : values[i]);
		}
		return row;
	}
}
