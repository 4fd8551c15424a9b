// Stand-in for Aspose.Cells' Row over an Apache POI row.
package com.aspose.cells;

public class Row {
	final org.apache.poi.ss.usermodel.Row row;

	Row(org.apache.poi.ss.usermodel.Row row) {
		this.row = row;
	}

	/** Creates the cell when it is missing. */
	public Cell get(int column) {
		org.apache.poi.ss.usermodel.Cell cell = row.getCell(column);
		return new Cell(cell == null ? row.createCell(column) : cell);
	}

	public Cell getCellOrNull(int column) {
		org.apache.poi.ss.usermodel.Cell cell = row.getCell(column);
		return cell == null ? null : new Cell(cell);
	}

	/** The row's first cell, or null in a row with none. */
	public Cell getFirstCell() {
		return row.getFirstCellNum() < 0 ? null : get(row.getFirstCellNum());
	}
}
