// Stand-in for Aspose.Cells' Workbook over Apache POI (.xls and .xlsx).
package com.aspose.cells;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.WorkbookFactory;

public class Workbook {
	final org.apache.poi.ss.usermodel.Workbook poi;
	private final String fileName;

	/** Reads the whole file, so it may be saved over while open; a password opens an encrypted workbook. */
	public Workbook(String path, LoadOptions options) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			poi = WorkbookFactory.create(in, options.password);
		}
		fileName = path;
	}

	public WorksheetCollection getWorksheets() {
		return new WorksheetCollection(poi);
	}

	public StyleCollection getStyles() {
		return new StyleCollection(poi);
	}

	/** The path the workbook was opened from. */
	public String getFileName() {
		return fileName;
	}

	/** Writes the workbook in the format it was read in. */
	public void save(String path) throws IOException {
		// Aspose.Cells instead picks the save format from the path's extension.
		try (OutputStream out = new FileOutputStream(path)) {
			poi.write(out);
		}
	}
}
