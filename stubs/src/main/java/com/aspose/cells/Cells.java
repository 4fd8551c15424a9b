// Stand-in for Aspose.Cells' Cells: the cells of one sheet, over Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.formula.FormulaShifter;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.usermodel.CellCopyContext;
import org.apache.poi.ss.usermodel.CellCopyPolicy;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Cells {
	/** Excel's SUBTOTAL function number for each function constant the callers pass (SUM is 0, COUNT 1 ...). */
	private static final int[] SUBTOTAL_NUMBERS = { 9, 2, 1, 4, 5, 6, 3, 7, 8, 10, 11 };
	private final Sheet sheet;

	Cells(Sheet sheet) {
		this.sheet = sheet;
	}

	/** Creates the cell when it is missing. */
	public Cell get(int row, int column) {
		return getRows().get(row).get(column);
	}

	public RowCollection getRows() {
		return new RowCollection(sheet);
	}

	/** The last row holding a non-blank cell, -1 when none. */
	public int getMaxDataRow() {
		for (int r = sheet.getLastRowNum(); r >= 0; r--)
			if (lastDataColumn(sheet.getRow(r)) >= 0)
				return r;
		return -1;
	}

	/** The last column holding a non-blank cell, -1 when none. */
	public int getMaxDataColumn() {
		int max = -1;
		for (org.apache.poi.ss.usermodel.Row row : sheet)
			max = Math.max(max, lastDataColumn(row));
		return max;
	}

	private static int lastDataColumn(org.apache.poi.ss.usermodel.Row row) {
		for (int c = row == null ? -1 : row.getLastCellNum() - 1; c >= 0; c--)
			if (row.getCell(c) != null && row.getCell(c).getCellType() != CellType.BLANK)
				return c;
		return -1;
	}

	/** In POI units: 1/256 of a character. */
	public int getColumnWidth(int column) {
		return sheet.getColumnWidth(column);
	}

	/**
	 * Aspose.Cells takes and gives widths in characters as doubles; this stub passes POI's
	 * 1/256-character units through.
	 */
	public void setColumnWidth(int column, int width) {
		sheet.setColumnWidth(column, width);
	}

	/**
	 * Copies count rows of source from sourceRow to destRow here: values, row heights, styles (not between .xls
	 * and .xlsx) and formulas, whose relative references move with the rows as in Excel.
	 */
	public void copyRows(Cells source, int sourceRow, int destRow, int count) {
		CellCopyPolicy policy = new CellCopyPolicy();
		// Styles are left out between .xls and .xlsx in this stub, whereas Aspose.Cells copies
		// them.
		policy.setCopyCellStyle(source.sheet.getWorkbook().getClass() == sheet.getWorkbook().getClass());
		CellCopyContext context = new CellCopyContext();
		for (int i = 0; i < count; i++) {
			org.apache.poi.ss.usermodel.Row from = source.sheet.getRow(sourceRow + i);
			if (from == null)
				continue;
			org.apache.poi.ss.usermodel.Row to = getRows().get(destRow + i).row;
			to.setHeight(from.getHeight());
			for (org.apache.poi.ss.usermodel.Cell cell : from) {
				org.apache.poi.ss.usermodel.Cell copy = to.createCell(cell.getColumnIndex());
				CellUtil.copyCell(cell, copy, policy, context);
				if (cell.getCellType() == CellType.FORMULA)
					copy.setCellFormula(movedFormula(cell, destRow - sourceRow, sheet.getWorkbook().getSpreadsheetVersion()));
			}
		}
	}

	/** The formula of cell with its relative references moved by rows, within the row limit of version (the destination's). */
	private static String movedFormula(org.apache.poi.ss.usermodel.Cell cell, int rows, SpreadsheetVersion version) {
		org.apache.poi.ss.usermodel.Workbook workbook = cell.getSheet().getWorkbook();
		FormulaParsingWorkbook parsing = workbook instanceof HSSFWorkbook ? HSSFEvaluationWorkbook.create((HSSFWorkbook) workbook)
				: XSSFEvaluationWorkbook.create((XSSFWorkbook) workbook);
		int sheetIndex = workbook.getSheetIndex(cell.getSheet());
		Ptg[] ptgs = FormulaParser.parse(cell.getCellFormula(), parsing, FormulaType.CELL, sheetIndex);
		FormulaShifter.createForRowCopy(sheetIndex, cell.getSheet().getSheetName(), 0, version.getLastRowIndex(), rows, version)
				.adjustFormula(ptgs, sheetIndex);
		return FormulaRenderer.toFormulaString((FormulaRenderingWorkbook) parsing, ptgs);
	}

	/** Moves this row and all below it down one; formulas follow. */
	public void insertRow(int row) {
		if (row <= sheet.getLastRowNum())
			sheet.shiftRows(row, sheet.getLastRowNum(), 1);
	}

	/** Removes the row and moves all below it up one; formulas follow. */
	public void deleteRow(int row) {
		if (sheet.getRow(row) != null)
			sheet.removeRow(sheet.getRow(row));
		if (row < sheet.getLastRowNum())
			sheet.shiftRows(row + 1, sheet.getLastRowNum(), -1);
	}

	public void hideColumn(int column) {
		sheet.setColumnHidden(column, true);
	}

	/** Takes one outline level (all of them when all is true) off each row from first to last. */
	public void ungroupRows(int first, int last, boolean all) {
		for (int r = first; r <= last; r++)
			for (int n = all ? 7 : 1; n > 0 && sheet.getRow(r) != null && sheet.getRow(r).getOutlineLevel() > 0; n--)
				sheet.ungroupRow(r, r);
	}

	/** The next cell after the given one (from the start when null), row by row, that matches; null when none. */
	public Cell find(Object what, Cell after, FindOptions options) {
		String text = String.valueOf(what);
		return search(after, options.range, cell -> {
			String content = options.lookIn == FindOptions.LOOK_IN_FORMULAS && cell.isFormula() ? cell.getFormula() : cell.getStringValue();
			return options.lookAt == FindOptions.LOOK_AT_WHOLE ? content.equals(text) : content.contains(text);
		});
	}

	public Cell findFormulaContains(String text, Cell after) {
		return search(after, null, cell -> cell.isFormula() && cell.getFormula().contains(text));
	}

	private Cell search(Cell after, CellArea area, Predicate<Cell> matches) {
		int firstColumn = area == null ? 0 : area.StartColumn, lastColumn = area == null ? Integer.MAX_VALUE : area.EndColumn;
		int lastRow = area == null ? sheet.getLastRowNum() : Math.min(area.EndRow, sheet.getLastRowNum());
		for (int r = Math.max(area == null ? 0 : area.StartRow, after == null ? 0 : after.getRow()); r <= lastRow; r++) {
			org.apache.poi.ss.usermodel.Row row = sheet.getRow(r);
			int c = after != null && r == after.getRow() ? Math.max(firstColumn, after.cell.getColumnIndex() + 1) : firstColumn;
			for (; row != null && c <= Math.min(lastColumn, row.getLastCellNum() - 1); c++)
				if (row.getCell(c) != null && matches.test(new Cell(row.getCell(c))))
					return new Cell(row.getCell(c));
		}
		return null;
	}

	/**
	 * Data subtotals. groupBy and totalColumns are offsets from area.StartColumn; the area's first row is its header.
	 * With replace, the total rows already in the area go first. The data rows fall into runs of equal groupBy value (a
	 * row holding a SUBTOTAL formula ends a run and is no data); below each run a row is inserted with "value Total" and
	 * a SUBTOTAL of the run in each total column, and the run is grouped. A "Grand Total" row over all the data closes
	 * the area. Rows below the area move down. The callers ask for no page breaks and for the totals below the data.
	 */
	public void subtotal(CellArea area, int groupBy, int function, int[] totalColumns, boolean replace, boolean pageBreaks,
			boolean summaryBelowData) {
		// pageBreaks and summaryBelowData are ignored in this stub, unlike Aspose.Cells, which
		// adds page breaks between groups and can put the totals above the data.
		int end = area.EndRow;
		for (int r = end; replace && r > area.StartRow; r--)
			if (holdsSubtotal(r, area)) {
				deleteRow(r);
				end--;
			}
		int column = area.StartColumn + groupBy;
		List<int[]> runs = new ArrayList<>();
		String value = null;
		for (int r = area.StartRow + 1; r <= end; r++) {
			if (holdsSubtotal(r, area))
				value = null;
			else if (get(r, column).getStringValue().equals(value))
				runs.get(runs.size() - 1)[1] = r;
			else {
				runs.add(new int[] { r, r });
				value = get(r, column).getStringValue();
			}
		}
		if (runs.isEmpty())
			return;
		for (int i = runs.size() - 1; i >= 0; i--)
			insertRow(runs.get(i)[1] + 1);
		// Run i now lies i rows lower, its total row just below it.
		for (int i = 0; i < runs.size(); i++) {
			int first = runs.get(i)[0] + i, last = runs.get(i)[1] + i;
			totalRow(area, column, last + 1, get(first, column).getStringValue() + " Total", function, totalColumns, first, last);
			sheet.groupRow(first, last);
		}
		int grandTotal = end + runs.size() + 1;
		insertRow(grandTotal);
		totalRow(area, column, grandTotal, "Grand Total", function, totalColumns, area.StartRow + 1, grandTotal - 1);
	}

	private boolean holdsSubtotal(int row, CellArea area) {
		for (int c = area.StartColumn; c <= area.EndColumn; c++) {
			Cell cell = getRows().get(row).getCellOrNull(c);
			if (cell != null && cell.isFormula() && cell.getFormula().contains("SUBTOTAL("))
				return true;
		}
		return false;
	}

	private void totalRow(CellArea area, int labelColumn, int row, String label, int function, int[] totalColumns, int first, int last) {
		get(row, labelColumn).setValue(label);
		for (int offset : totalColumns) {
			String column = CellReference.convertNumToColString(area.StartColumn + offset);
			get(row, area.StartColumn + offset).setFormula("SUBTOTAL(" + SUBTOTAL_NUMBERS[function] + "," + column + (first + 1) + ":" + column + (last + 1) + ")");
		}
	}
}
