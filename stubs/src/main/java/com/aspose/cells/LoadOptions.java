// Stand-in for Aspose.Cells' LoadOptions, used by the Workbook stand-in over Apache POI.
package com.aspose.cells;

public class LoadOptions {
	String password;

	/** The callers pass 6 (find the format from the file); POI always finds the format itself. */
	public LoadOptions(int loadFormat) {
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
