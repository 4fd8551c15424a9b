// Stand-in for Aspose.Cells' Worksheet over an Apache POI sheet.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.PaneInformation;

public class Worksheet {
	private final Sheet sheet;

	Worksheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public String getName() {
		return sheet.getSheetName();
	}

	public Cells getCells() {
		return new Cells(sheet);
	}

	public boolean isProtected() {
		return sheet.getProtect();
	}

	/** Freezes frozenRows rows and frozenColumns columns; row and column are the first cell scrolled below and right of them. */
	public void freezePanes(int row, int column, int frozenRows, int frozenColumns) {
		sheet.createFreezePane(frozenColumns, frozenRows, column, row);
	}

	/** {row, column, frozenRows, frozenColumns} as freezePanes takes them, or null when nothing is frozen. */
	public int[] getFreezedPanes() {
		PaneInformation pane = sheet.getPaneInformation();
		if (pane == null || !pane.isFreezePane())
			return null;
		return new int[] { pane.getHorizontalSplitTopRow(), pane.getVerticalSplitLeftColumn(),
				pane.getHorizontalSplitPosition(), pane.getVerticalSplitPosition() };
	}
}
