// Stand-in for Aspose.Cells' CellArea: a block of cells by 0-based, inclusive bounds.
package com.aspose.cells;

public class CellArea {
	public int StartRow, EndRow, StartColumn, EndColumn;
}
