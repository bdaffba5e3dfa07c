/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the host's plot dialog; this plain stand-in only keeps the choices it is given and draws
 * nothing.
 */
package com.solrevex.gui.plotter;

import com.solrevex.datatable.DataTableExampleSetAdapter;

import javax.swing.JDialog;

public class SimplePlotterDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final DataTableExampleSetAdapter table;
	private int xAxis;
	private int plotColumn = -1;
	private int pointType;

	public SimplePlotterDialog(DataTableExampleSetAdapter table) {
		this.table = table;
	}

	public void setXAxis(int column) {
		xAxis = column;
	}

	public void plotColumn(int column, boolean plot) {
		plotColumn = plot ? column : -1;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}
}
