// Stand-in for Aspose.Cells' Cell over an Apache POI cell. A formula cell answers with its cached result.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;

public class Cell {
	private static final DataFormatter FORMATTER = new DataFormatter();
	static {
		FORMATTER.setUseCachedValuesForFormulaCells(true);
	}
	final org.apache.poi.ss.usermodel.Cell cell;

	Cell(org.apache.poi.ss.usermodel.Cell cell) {
		this.cell = cell;
	}

	/** 0 boolean, 1 date/time, 4 number, 5 string, 6 other (error), 3 blank. */
	public int getType() {
		CellType type = isFormula() ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (type) {
			case BOOLEAN:
				return 0;
			case NUMERIC:
				return DateUtil.isCellDateFormatted(cell) ? 1 : 4;
			case STRING:
				return 5;
			case BLANK:
				return 3;
			// An error result gives 6 in this stub, unlike Aspose.Cells, whose IS_ERROR is 2.
			default:
				return 6;
		}
	}

	/** The text the cell shows; "" when blank. */
	public String getStringValue() {
		return FORMATTER.formatCellValue(cell);
	}

	public double getDoubleValue() {
		return cell.getNumericCellValue();
	}

	public boolean getBoolValue() {
		return cell.getBooleanCellValue();
	}

	public DateTime getDateTimeValue() {
		return new DateTime(cell.getLocalDateTimeCellValue());
	}

	public boolean isFormula() {
		return cell.getCellType() == CellType.FORMULA;
	}

	/** The formula as typed, starting with "=". */
	public String getFormula() {
		return "=" + cell.getCellFormula();
	}

	/** Takes the formula with or without its leading "=", and caches its result where POI can work it out. */
	public void setFormula(String formula) {
		cell.setCellFormula(formula.startsWith("=") ? formula.substring(1) : formula);
		try {
			cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(cell);
		} catch (RuntimeException e) {
			// A formula POI cannot evaluate keeps no cached result; Excel works it out on opening.
		}
	}

	public int getRow() {
		return cell.getRowIndex();
	}

	public void setValue(String value) {
		cell.setCellValue(value);
	}

	public void setStyle(Style style) {
		cell.setCellStyle(style.style);
	}
}
