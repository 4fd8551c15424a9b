// Stand-in for Aspose.Cells' RowCollection: the rows of an Apache POI sheet.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;

public class RowCollection {
	private final Sheet sheet;

	RowCollection(Sheet sheet) {
		this.sheet = sheet;
	}

	/** Creates the row when it is missing. */
	public Row get(int index) {
		org.apache.poi.ss.usermodel.Row row = sheet.getRow(index);
		return new Row(row == null ? sheet.createRow(index) : row);
	}

	/** null when the row is missing. */
	public Row getRowByIndex(int index) {
		org.apache.poi.ss.usermodel.Row row = sheet.getRow(index);
		return row == null ? null : new Row(row);
	}
}
