package com.galsabex.excel.workbook;

import com.aspose.cells.Cell;
import com.aspose.cells.CellArea;
import com.aspose.cells.Cells;
import com.aspose.cells.FindOptions;
import com.aspose.cells.Worksheet;
import com.galsabex.excel.workbook.xml.element.CellRangeElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.FunctionElement;
import com.galsabex.excel.workbook.xml.element.LevelElement;
import com.galsabex.excel.workbook.xml.element.RequestElement;
import com.galsabex.excel.workbook.xml.element.SubtotalsElement;
import com.galsabex.excel.workbook.xml.element.SummcolElement;
import com.galsabex.excel.workbook.xml.element.WorksheetsElement;
import com.galsabex.excel.workbook.xml.element.XMLElementOccurences;
import com.galsabex.excel.workbook.xml.element.XMLElementPermittedContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SubTotalsHandler extends RequestHandler {

	private final HashMap<String, XMLElementOccurences>	permittedElements	= new HashMap<String, XMLElementOccurences>() {
		{
			put(WorksheetsElement.GetName(), new XMLElementOccurences(0, 1));
			put(SubtotalsElement.GetName(), new XMLElementOccurences(1, 1));

		}
	};

	private final XMLElementPermittedContent			permittedRequestContent	= new XMLElementPermittedContent(false,
                                                                                                                false,
                                                                                                                permittedElements);

	private CellRangeElement													cellRangeElement;
	private ArrayList<LevelElement>										levelElements;

	// End-row sentinel marker and search options for the sentinel and SUBTOTAL formulae
	private static final String												EndRowSentinelMarker		= "COOLSPOOLSSENTINEL";
	private final FindOptions													sentinelFindOptions			= new FindOptions();
	private final FindOptions													subtotalFindOptions;

	public SubTotalsHandler() {

		sentinelFindOptions.setLookInType(2);
		sentinelFindOptions.setLookAtType(3);
		sentinelFindOptions.setSearchNext(true);

		subtotalFindOptions = new FindOptions();
		subtotalFindOptions.setLookInType(4);
		subtotalFindOptions.setLookAtType(0);
		subtotalFindOptions.setSearchNext(true);

	}

	@Override
	void parseRequest(com.aspose.cells.Workbook workbook, String workbookFilePath, RequestElement requestElement)
			throws GalsabexException, GalsabexXMLException {

		// Parse all common elements of each XML request
		try {

			super.parseRequest(workbook, workbookFilePath, requestElement);

			// Parse request-specific elements
			SubtotalsElement subTotalsElement = new SubtotalsElement(permittedElements.get(SubtotalsElement.GetName())
					.getElements()
					.get(0));

			subTotalsElement.parseElement();

			cellRangeElement = subTotalsElement.getCellRangeElement();
			levelElements = subTotalsElement.getLevelElements();

		}
		catch ( GalsabexException ce ) {

			throw ce;

		}

	}

	@Override
	void checkWorksheets() throws GalsabexException {

		// Ensure that the specified worksheetnames match ones in the workbook
		if ( !newWorksheetNames.isEmpty() ) {

			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_SUCH_WORKSHEET.ordinal(), "Worksheet name '"
					+ newWorksheetNames.get(0) + "' not found in workbook", requestID, "");

		}

		// Exception if there are no worksheets to load data into!
		if ( existingWorksheetNames.isEmpty() ) {

			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_WORKSHEETS.ordinal(), workbookFilePath, requestID, "");

		}

	}

	@Override
	RequestResponse doRequest() throws GalsabexException {

		// Target worksheet
		final Worksheet sheet = targetWorkbook.getWorksheets().get(existingWorksheetNames.get(0));
		final Cells cells = sheet.getCells();

		// The range to subtotal
		CellArea cellArea = new CellArea();

		// /////////////////////////////
		// Get the cell range coords
		// /////////////////////////////
		try {

			cellArea = cellRangeElement.getCellArea(cells);

		}
		catch ( GalsabexException ce ) {

			ce.setRequestID(requestID);
			throw ce;

		}

		// ////////////////////////////////////////////////////////////////
		// Mark the end of the range with a sentinel row when data follows it
		// ////////////////////////////////////////////////////////////////
		boolean usingSentinelRow = cellArea.EndRow < cells.getMaxDataRow();
		if ( usingSentinelRow ) {

			cells.insertRow(cellArea.EndRow + 1);
			// The marker goes in the first cell (column A) of the inserted row, which has no cells
			// yet; findEndRow locates the range end by searching for it after each subtotal call
			// shifts rows down.
			cells.get(cellArea.EndRow + 1, 0).setValue(EndRowSentinelMarker);

		}

		try {

			// //////////////////////////////
			// Do various error-checks
			// //////////////////////////////
			// Store the break and summarised columns within the specified cell
			// range (zero-based) and catch coding errors
			Map<Integer, LevelElement> breakColumns = new LinkedHashMap<Integer, LevelElement>();

			for ( LevelElement levelElement : levelElements ) {

				// Break columns in the XML are one-based sheet columns; this converts to a
				// zero-based offset within the range. With StartColumn 2 and breakCol 4, the
				// offset is 1.
				Integer breakColumn = levelElement.getBreakCol() - 1 - cellArea.StartColumn;

				// Is the break column within the specified cell range
				if ( breakColumn < 0 || breakColumn > cellArea.EndColumn - cellArea.StartColumn ) {

					throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Break column "
							+ levelElement.getBreakCol() + " is outside the specified cell range", requestID, "");

				}

				// Catch coding errors where a break column appears more than
				// once
				if ( breakColumns.containsKey(breakColumn) ) {

					throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Break column "
							+ levelElement.getBreakCol() + " appears more than once in the request XML", requestID, "");

				}

				// Store this break column, then validate its summarised columns
				breakColumns.put(breakColumn, levelElement);

				for ( FunctionElement functionElement : levelElement.getFunctionElements() ) {

					ArrayList<Integer> summarisedColumns = new ArrayList<Integer>();

					for ( SummcolElement summcolElement : functionElement.getSummcolElements() ) {

						// Same conversion as for break columns: a one-based sheet column becomes a
						// zero-based offset within the range, and the element is updated in place
						// so later calls receive offsets.
						Integer summarisedColumn = summcolElement.getColumn() - 1 - cellArea.StartColumn;

						// Catch summarising a column outside the specified cell range
						if ( summarisedColumn < 0 || summarisedColumn > cellArea.EndColumn - cellArea.StartColumn ) {

							throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Summarised column "
									+ summcolElement.getColumn() + " is outside the specified cell range", requestID, "");

						}

						// Catch coding errors where a summarised column
						// appears more than once within the same function
						if ( summarisedColumns.contains(summarisedColumn) ) {

							throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Summarised column "
									+ summcolElement.getColumn() + " appears more than once in its function XML", requestID,
									"");

						}

						summarisedColumns.add(summarisedColumn);

						// Adjust each summarised column entry to be zero-based
						summcolElement.setColumn(summarisedColumn);

					}

				}

			}

			// Only the first subtotal call replaces existing subtotals
			boolean replaceExistingSubTotals = true;

			for ( Integer breakColumn : breakColumns.keySet() ) {

				LevelElement levelElement = breakColumns.get(breakColumn);

				// Make sure a cell exists in the break column for each row of the range
				int row = cellArea.StartRow;
				while (row <= cellArea.EndRow) {

					cells.get(row++, breakColumn + cellArea.StartColumn);

				}

				for ( FunctionElement functionElement : levelElement.getFunctionElements() ) {

					// The break column is passed as an offset within the range, and the summary
					// columns were made zero-based above to match.
					cells.subtotal(cellArea, breakColumn, functionElement.getSummaryFunction().getAsposeConstant(),
							functionElement.summaryColumnsAsIntArray(), replaceExistingSubTotals, // ReplaceCurrent
							false, // PageBreaksBetweenGroups
							true); // SummaryBelowData

					// Reset cell range end row to post-subtotalling position
					// which is offset by inserted sentinel row
					if ( usingSentinelRow ) {

						cellArea.EndRow = findEndRow(cells, cellArea.EndRow + 1);

					}
					else {

						cellArea.EndRow = cells.getMaxDataRow();

					}

					// The flag is cleared only after a subtotal call, so a level with no functions
					// leaves it set for the next level.
					replaceExistingSubTotals = false;

				}

				// Hide the break column if requested
				String hideBreakColumn = levelElement.getHideAfter();
				if ( hideBreakColumn != null && hideBreakColumn.equalsIgnoreCase("Y") ) {

					// hideColumn takes a sheet column, so the range offset is added back.
					cells.hideColumn(breakColumn + cellArea.StartColumn);

				}

			}

			// /////////////////////////
			// Delete sentinel row
			// /////////////////////////
			if ( usingSentinelRow ) {

				cells.deleteRow(cellArea.EndRow + 1);

			}

			// ///////////////////////////////////////////////////////////////////////////
			// Style the break and summary columns
			// ///////////////////////////////////////////////////////////////////////////
			for ( Integer breakColumn : breakColumns.keySet() ) {

				LevelElement levelElement = breakColumns.get(breakColumn);
				String breakStyle = levelElement.getStyle();

				for ( FunctionElement functionElement : levelElement.getFunctionElements() ) {

					Map<Integer, String> summaryStyles = functionElement.getSummaryColumnStyles();

					// Break level columns are index as zero-based
					if ( breakStyle != null && !breakStyle.equals("") ) {

						applyBreakStyle(cells, cellArea, functionElement.summaryColumnsAsIntArray()[0] + cellArea.StartColumn,
								functionElement.getSummaryFunction().getExcelConstant(),
								breakColumn + cellArea.StartColumn, breakStyle);

					}

					// Summary columns are zero-based within the cell range
					for ( Integer summaryColumn : summaryStyles.keySet() ) {

						String summaryStyle = summaryStyles.get(summaryColumn);

						if ( summaryStyle != null && !summaryStyle.equals("") ) {

							applySummaryStyle(cells, cellArea, summaryColumn + cellArea.StartColumn,
									functionElement.getSummaryFunction().getExcelConstant(),
									breakColumn + cellArea.StartColumn, summaryStyle);

						}

					}

				}

			}

			// This request returns no data
			return new RequestResponse(null, null);

		}
		catch ( GalsabexXMLException cxe ) {

			GalsabexException ce = new GalsabexException(cxe);
			ce.setRequestID(requestID);
			throw ce;

		}
		catch ( GalsabexException ce ) {

			throw ce;

		}
		catch ( Exception e ) {

			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(), "", requestID,
					e.getMessage() == null || e.getMessage().equals("") ? e.toString() : e.getMessage());

		}

	}

	/**
	 * The search starts from the sheet's beginning and does not use lastSentinelRow; the row above
	 * the marker is returned as the new range end.
	 */
	private int findEndRow(Cells cells, int lastSentinelRow) throws GalsabexException {

		// The range ends on the row above the sentinel row set at the start of processing
		Cell sentinelCell = cells.find(EndRowSentinelMarker, null, sentinelFindOptions);

		// A missing sentinel means the marker text was overwritten or moved outside the searched
		// cells, so the end row cannot be known.
		if ( sentinelCell == null ) {

			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(),
					"Cannot find sentinel row on worksheet", null, null);

		}

		return sentinelCell.getRow() - 1;

	}

	@Override
	boolean doesRequestOverwriteTargetWorkbook() {

		return true;

	}

	@Override
	XMLElementPermittedContent getRequestElementPermittedContent() {

		return permittedRequestContent;

	}

	/**
	 * Deletes every row on the sheet that has a SUBTOTAL formula, not only rows inside the range,
	 * then removes all row grouping.
	 */
	private void removeExistingSubTotals_(Cells cells) {

		// Store the rows containing the existing SUBTOTAL function calls
		// anywhere on the worksheet
		Cell subTotalCell = cells.findFormulaContains("SUBTOTAL(", null);

		// Collect the unique SUBTOTAL rows
		TreeSet<Integer> rowsWithSubTotals = new TreeSet<Integer>();

		while (subTotalCell != null) {

			rowsWithSubTotals.add(subTotalCell.getRow());
			subTotalCell = cells.findFormulaContains("SUBTOTAL(", subTotalCell);

		}

		// Delete the rows from the bottom up so the remaining row indices stay valid
		LinkedList<Integer> descendingRowsWithSubTotals = new LinkedList<Integer>(rowsWithSubTotals);
		Iterator<Integer> subTotalRows = descendingRowsWithSubTotals.descendingIterator();

		while (subTotalRows.hasNext())
			cells.deleteRow(subTotalRows.next());

		// Remove all the row groupings
		cells.ungroupRows(0, cells.getMaxDataRow(), true);

	}

	/**
	 * Makes the row ranges in every function's SUBTOTAL formulas for a level match those of the
	 * level's first function, matched by the order in which groups occur.
	 */
	private void correctSummaryFunctionBugs_(Cells cells, CellArea cellAreaBeingSummarised,
			Map<Integer, LevelElement> breakColumns) throws GalsabexXMLException {

		// Remove all existing groupings
		cells.ungroupRows(0, cells.getMaxDataRow(), true);

		for ( Integer breakColumn : breakColumns.keySet() ) {

			LevelElement levelElement = breakColumns.get(breakColumn);

			// For the current break level, the first/last row of each group as
			// referenced by the first summary function
			Map<Integer, int[]> breakRowRanges = new LinkedHashMap<Integer, int[]>();

			int levelGrouping = 0;
			LinkedList<FunctionElement> functionElements = levelElement.getFunctionElements();

			CellArea cellAreaToSearch = new CellArea();
			cellAreaToSearch.StartRow = cellAreaBeingSummarised.StartRow;
			cellAreaToSearch.EndRow = cellAreaBeingSummarised.EndRow;
			// The first summary column of the first function is the reference column whose row
			// ranges the other functions are aligned to.
			cellAreaToSearch.StartColumn = cellAreaBeingSummarised.StartColumn + functionElements.get(0).summaryColumnsAsIntArray()[0];
			cellAreaToSearch.EndColumn = cellAreaToSearch.StartColumn;

			subtotalFindOptions.setRange(cellAreaToSearch);

			String matchTerm;
			String searchTerm = "SUBTOTAL(" + functionElements.get(0)
					.getSummaryFunction()
					.getExcelConstant();

			// Escape the opening bracket for use in a regular expression
			matchTerm = searchTerm.replaceFirst("\\(", "\\\\(");
			Cell subtotalCell = cells.find(searchTerm, null, subtotalFindOptions);

			while (subtotalCell != null) {

				// Only subtotal rows with a break column label
				if ( cells.getRows()
						.get(subtotalCell.getRow())
						.get(breakColumn + cellAreaBeingSummarised.StartColumn)
						.getStringValue() != null ) {

					levelGrouping++;

					// Extract the x:y row range of the sub-total break level
					String cellFormula = subtotalCell.getFormula();
					// Captures the two row numbers of a reference such as A5:A12, giving 5 and 12.
					// matcher.find is not checked, so a formula of another shape makes group()
					// throw.
					Pattern pattern = Pattern.compile(matchTerm + ",[A-Z]+?([0-9]+):[A-Z]+?([0-9]+)\\)");
					Matcher matcher = pattern.matcher(cellFormula);
					matcher.find();
					int breakStartRow = Integer.valueOf(matcher.group(1));
					int breakEndRow = Integer.valueOf(matcher.group(2));
					breakRowRanges.put(levelGrouping, new int[] { breakStartRow, breakEndRow });

				}

				subtotalCell = cells.find(searchTerm, subtotalCell, subtotalFindOptions);

			}

			// Now align the row ranges of the subsequent summary functions
			for ( int summFunctionIdx = 1; summFunctionIdx < functionElements.size(); summFunctionIdx++ ) {

				searchTerm = "SUBTOTAL(" + functionElements.get(summFunctionIdx)
						.getSummaryFunction()
						.getExcelConstant();
				matchTerm = searchTerm.replaceFirst("\\(", "\\\\(");

				for ( int summColIdx : functionElements.get(summFunctionIdx)
						.summaryColumnsAsIntArray() ) {

					// level grouping restarts for each of these columns
					levelGrouping = 0;

					// Search only the current summarised column
					cellAreaToSearch.StartColumn = cellAreaBeingSummarised.StartColumn + summColIdx;
					cellAreaToSearch.EndColumn = cellAreaToSearch.StartColumn;

					subtotalFindOptions.setRange(cellAreaToSearch);
					subtotalCell = cells.find(searchTerm, null, subtotalFindOptions);

					while (subtotalCell != null) {

						// Only subtotal rows with a break column label
						if ( cells.getRows()
								.get(subtotalCell.getRow())
								.get(breakColumn + cellAreaBeingSummarised.StartColumn)
								.getStringValue() != null ) {

							// Extract the column letters and x:y row range of the sub-total
							levelGrouping++;
							String cellFormula = subtotalCell.getFormula();
							Pattern pattern = Pattern.compile(matchTerm + ",([A-Z]+?)([0-9]+):([A-Z]+?)([0-9]+)\\)");
							Matcher matcher = pattern.matcher(cellFormula);
							matcher.find();
							String breakStartCol = matcher.group(1);
							int breakStartRow = Integer.valueOf(matcher.group(2));
							String breakEndCol = matcher.group(3);
							int breakEndRow = Integer.valueOf(matcher.group(4));

							// Fix if we need to
							if ( breakStartRow != breakRowRanges.get(levelGrouping)[0] || breakEndRow != breakRowRanges.get(levelGrouping)[1] ) {

								// Rebuilds the formula keeping this column's letters but taking
								// the rows from the reference range, e.g. SUBTOTAL(9,D3:D7)
								// becomes SUBTOTAL(9,D5:D12) if the reference was 5 to 12.
								cellFormula = searchTerm
										+ ","
										+ breakStartCol
										+ breakRowRanges.get(levelGrouping)[0]
										+ ":"
										+ breakEndCol
										+ breakRowRanges.get(levelGrouping)[1]
										+ ")";

								subtotalCell.setFormula(cellFormula);

							}

						}

						subtotalCell = cells.find(searchTerm, subtotalCell, subtotalFindOptions);

					}

				}

			}

		}

	}

	/**
	 * Styles the break-label cell on each total row that the given function produced in the given
	 * column, limited to the summarised rows.
	 */
	private void applyBreakStyle(Cells cells, CellArea cellAreaBeingSummarised, int summarisedColumn,
			int excelFunctionConstant, int breakColumn, String breakStyle) {

		// Search only the summarised column within the summarised rows
		CellArea cellAreaToSearch = new CellArea();
		cellAreaToSearch.StartRow = cellAreaBeingSummarised.StartRow;
		cellAreaToSearch.EndRow = cellAreaBeingSummarised.EndRow;
		cellAreaToSearch.StartColumn = summarisedColumn;
		cellAreaToSearch.EndColumn = cellAreaToSearch.StartColumn;

		// Try for the first occurrence of that function within that column
		subtotalFindOptions.setRange(cellAreaToSearch);
		// The trailing comma stops a function constant such as 1 from also matching 10 or 11.
		String searchTerm = "SUBTOTAL(" + excelFunctionConstant + ",";
		Cell subtotalCell = cells.find(searchTerm, null, subtotalFindOptions);

		while (subtotalCell != null) {

			Cell labelCell = cells.getRows().get(subtotalCell.getRow()).get(breakColumn);
			String labelValue = labelCell.getStringValue();

			// Only style rows with a break level label
			if ( labelValue != null && !labelValue.equals("") ) {

				labelCell.setStyle(targetWorkbook.getStyles().get(breakStyle));

			}

			// Proceed to next value of that function for that column!
			subtotalCell = cells.find(searchTerm, subtotalCell, subtotalFindOptions);

		}

	}

	/**
	 * Like applyBreakStyle, but styles the SUBTOTAL cell itself instead of the label cell.
	 */
	private void applySummaryStyle(Cells cells, CellArea cellAreaBeingSummarised, int summarisedColumn,
			int excelFunctionConstant, int breakColumn, String summaryStyle) {

		// Search only the summarised column within the summarised rows
		CellArea cellAreaToSearch = new CellArea();
		cellAreaToSearch.StartRow = cellAreaBeingSummarised.StartRow;
		cellAreaToSearch.EndRow = cellAreaBeingSummarised.EndRow;
		cellAreaToSearch.StartColumn = summarisedColumn;
		cellAreaToSearch.EndColumn = cellAreaToSearch.StartColumn;

		// Try for the first occurrence of that function within that column
		subtotalFindOptions.setRange(cellAreaToSearch);
		String searchTerm = "SUBTOTAL(" + excelFunctionConstant + ",";
		Cell subtotalCell = cells.find(searchTerm, null, subtotalFindOptions);

		while (subtotalCell != null) {

			Cell labelCell = cells.getRows().get(subtotalCell.getRow()).get(breakColumn);
			String labelValue = labelCell.getStringValue();

			// Only style rows with a break level label
			if ( labelValue != null && !labelValue.equals("") ) {

				subtotalCell.setStyle(targetWorkbook.getStyles().get(summaryStyle));

			}

			// Proceed to next value of that function for that column!
			subtotalCell = cells.find(searchTerm, subtotalCell, subtotalFindOptions);

		}

	}

}
