/*
 * Zero-based index of the last row, 1048575, in a sheet of 1048576 rows.
 */
package com.galsabex.excel.workbook;

class Constants {
	static final int LastPossibleRowOnAWorksheet=1048576 - 1;
}
