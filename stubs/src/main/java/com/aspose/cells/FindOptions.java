// Stand-in for Aspose.Cells' FindOptions, read by Cells.find.
package com.aspose.cells;

public class FindOptions {
	static final int LOOK_IN_FORMULAS = 4, LOOK_AT_WHOLE = 3;
	int lookIn, lookAt;
	CellArea range;

	/** 2 looks in the values the cells show, 4 in their formulas. */
	public void setLookInType(int lookIn) {
		this.lookIn = lookIn;
	}

	/** 3 matches the whole content, 0 any part of it. */
	public void setLookAtType(int lookAt) {
		this.lookAt = lookAt;
	}

	/** The callers always search forward, which is the only way Cells.find searches. */
	public void setSearchNext(boolean next) {
	}

	/** Searches only within this area. */
	public void setRange(CellArea range) {
		this.range = range;
	}
}
