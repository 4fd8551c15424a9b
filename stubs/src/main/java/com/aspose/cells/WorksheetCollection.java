// Stand-in for Aspose.Cells' WorksheetCollection: the sheets of an Apache POI workbook.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;

public class WorksheetCollection {
	private final org.apache.poi.ss.usermodel.Workbook poi;

	WorksheetCollection(org.apache.poi.ss.usermodel.Workbook poi) {
		this.poi = poi;
	}

	public Worksheet get(int index) {
		return new Worksheet(poi.getSheetAt(index));
	}

	/** null when the workbook has no sheet of that name. */
	public Worksheet get(String name) {
		Sheet sheet = poi.getSheet(name);
		return sheet == null ? null : new Worksheet(sheet);
	}

	public int getCount() {
		return poi.getNumberOfSheets();
	}

	/** Appends a new sheet and returns its index. */
	public int add() {
		return poi.getSheetIndex(poi.createSheet());
	}
}
