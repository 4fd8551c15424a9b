// Stand-in for the named styles of an Aspose.Cells workbook, found in the Apache POI workbook.
package com.aspose.cells;

import javax.xml.namespace.QName;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.xmlbeans.XmlCursor;

public class StyleCollection {
	private final org.apache.poi.ss.usermodel.Workbook poi;

	StyleCollection(org.apache.poi.ss.usermodel.Workbook poi) {
		this.poi = poi;
	}

	/**
	 * A cell style based on the workbook's named style, or null when there is no style of that name. (For .xls, POI
	 * itself gives a cell set to a named style a cell format based on it.)
	 */
	public Style get(String name) {
		if (poi instanceof XSSFWorkbook)
			return xssfStyle((XSSFWorkbook) poi, name);
		for (int i = 0; i < poi.getNumCellStyles(); i++)
			if (name.equals(((HSSFCellStyle) poi.getCellStyleAt(i)).getUserStyleName()))
				return new Style(poi.getCellStyleAt(i));
		return null;
	}

	/** Named styles of .xlsx live in styles.xml's cellStyles, each pointing at its cellStyleXfs entry (read by cursor). */
	private static Style xssfStyle(XSSFWorkbook workbook, String name) {
		try (XmlCursor cursor = workbook.getStylesSource().getCTStylesheet().newCursor()) {
			cursor.selectPath("declare namespace s='http://schemas.openxmlformats.org/spreadsheetml/2006/main' ./s:cellStyles/s:cellStyle");
			while (cursor.toNextSelection()) {
				if (!name.equals(cursor.getAttributeText(new QName("name"))))
					continue;
				long xfId = Long.parseLong(cursor.getAttributeText(new QName("xfId")));
				for (int i = 0; i < workbook.getNumCellStyles(); i++)
					if (workbook.getCellStyleAt(i).getCoreXf().getXfId() == xfId)
						return new Style(workbook.getCellStyleAt(i));
				XSSFCellStyle style = workbook.createCellStyle();
				style.getCoreXf().set(workbook.getStylesSource().getCellStyleXfAt((int) xfId));
				style.getCoreXf().setXfId(xfId);
				return new Style(style);
			}
		}
		return null;
	}
}
