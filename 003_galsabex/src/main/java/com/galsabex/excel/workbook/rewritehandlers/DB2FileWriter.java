/*
 * Loads the cells of each listed worksheet into a database table, one batch INSERT per sheet. Go
 * reads column metadata once for the table named by the file element, builds a parameterised
 * INSERT with one placeholder per column of the cell area, and on the first sheet stores the
 * database's parameter types on that metadata so later sheets reuse them. Each cell becomes a
 * value by dispatching first on the Aspose cell type and then, in a handler, on the column's broad
 * kind from underlyingColType. Blank cells follow the configured blank-cell treatment through the
 * default* helpers. A row with a SUBTOTAL formula can be dropped by throwing IgnoreRowException
 * from inside the column loop.
 */
package com.galsabex.excel.workbook.rewritehandlers;

import com.aspose.cells.Cell;
import com.aspose.cells.CellArea;
import com.aspose.cells.Cells;
import com.aspose.cells.DateTime;
import com.aspose.cells.Row;
import com.aspose.cells.RowCollection;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.galsabex.db2.BatchDMLResult;
import com.galsabex.db2.ColumnMetaData;
import com.galsabex.db2.DB;
import com.galsabex.excel.workbook.BlankCellsChoices;
import com.galsabex.excel.workbook.GalsabexException;
import com.galsabex.excel.workbook.FunctionReturns;
import com.galsabex.excel.workbook.xml.element.BlankCellsElement;
import com.galsabex.excel.workbook.xml.element.CellRangeElement;
import com.galsabex.excel.workbook.xml.element.ConvertFormulaeElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.FooterElement;
import com.galsabex.excel.workbook.xml.element.IgnoreSubtotalsElement;
import com.galsabex.excel.workbook.xml.element.XMLDB2FileElement;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DB2FileWriter {

	/**
	 * Broad column kinds returned by underlyingColType; every cell handler switches on these three
	 * values.
	 */
	private static final int STRING = 0;
	private static final int NUMBER = 1;
	private static final int DATE = 2;
	/**
	 * These literals use the JDBC escape formats that Timestamp.valueOf, Time.valueOf and
	 * java.sql.Date.valueOf parse, and they serve as fallbacks when a column default is missing or
	 * unparsable.
	 */
	private static final String defaultTimeStampString = "0001-01-01 00:00:00";
	private static final String defaultTimeString = "00:00:00";
	private static final String defaultDateString = "0001-01-01";

	/**
	 * Each name in existingWorksheetNames must exist in the workbook. The cell area must have no
	 * more columns than columnMetaData has entries, because sheet column i maps to metadata entry
	 * i - StartColumn. headerRowIdx is only unboxed when headerRowEmbedded is true.
	 */
	static void Go(DB db2, Workbook targetWorkbook, String requestID, ArrayList<String> existingWorksheetNames, HashMap<String, String> sheetAliases, XMLDB2FileElement fileElement, CellRangeElement cellRangeElement,
			BlankCellsElement blankCellsElement, ConvertFormulaeElement convertFormulaeElement, IgnoreSubtotalsElement ignoreSubtotalsElement, FooterElement footerElement, Integer maxRecsPerMember, Integer headerRowIdx, boolean headerRowEmbedded) throws GalsabexException, GalsabexXMLException, SQLException, ParseException {

		// Ensures getParameterTypes runs only for the first sheet; every later sheet reuses the
		// types stored on columnMetaData.
		boolean loadingFirstSheet = true;

		ArrayList<ColumnMetaData> columnMetaData = db2.getColumnMetaData(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue());

		for (String sheetName : existingWorksheetNames) {

			Worksheet sheet = targetWorkbook.getWorksheets().get(sheetName);
			Cells cells = sheet.getCells();
			RowCollection rows = cells.getRows();

			// Recomputed for each sheet because the area is resolved against that sheet's own
			// cells.
			CellArea cellArea = cellRangeElement.getCellArea(cells);

			// Drops footer rows from the end of the area; for example, EndRow 20 with a drop value
			// of 2 makes row 18 the last one loaded.
			cellArea.EndRow = footerElement == null ? cellArea.EndRow : cellArea.EndRow - footerElement.getDropValue();

			// With StartColumn 1 and EndColumn 3 this builds INSERT INTO "LIB"."TAB" VALUES
			// (?,?,?). Because there is no column list, the values fill the table's columns in
			// order. The table comes from the sheet's alias, not from the file attribute used for
			// the metadata.
			StringBuilder insertDML = new StringBuilder("INSERT INTO " + delimitedIdentifier(fileElement.getLibraryAttributeValue()) + "." + delimitedIdentifier(sheetAliases.get(sheetName)) + " " + "VALUES " + "(");
			for (int i = 0; i <= (cellArea.EndColumn - cellArea.StartColumn); i++)
				insertDML.append(i == 0 ? "?" : ",?");
			insertDML.append(")");

			if (loadingFirstSheet) {
				// The returned types are copied by position onto columnMetaData, overwriting the
				// Java type that every later switch reads.
				ArrayList<Integer> dmlColTypes = db2.getParameterTypes(insertDML.toString());
				for (int i = 0; i < dmlColTypes.size(); i++)
					columnMetaData.get(i).setJavaType(dmlColTypes.get(i));
			}

			ArrayList<ArrayList<Object>> allRows = new ArrayList<ArrayList<Object>>();

			// Parsed in the JVM default time zone. It is used only for blank DATE, TIME and
			// TIMESTAMP cells when the treatment is not NULL.
			Date defaultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(defaultTimeStampString);

			for (int rowIdx = cellArea.StartRow; rowIdx <= cellArea.EndRow; rowIdx++) {

				// An embedded header row inside the area is skipped rather than loaded as data.
				if (!(headerRowEmbedded && rowIdx == headerRowIdx)) {

					Row thisRow = null;

					// If Aspose cannot return the row, thisRow stays null and the row is left out
					// of the batch entirely.
					try {
						thisRow = rows.get(rowIdx);
					} catch (Exception e) {
						System.out.println("Warning Row " + rowIdx + " cannot be retrieved from Aspose collection (" + e.toString() + "); ignoring row");
					}

					ArrayList<Object> thisRowColumnValues = new ArrayList<Object>();

					if (thisRow != null) {

						boolean ignoringRow = false;

						try {

							// Checked before any value is built. The exception jumps past the
							// column loop, so the partly filled list is discarded.
							if (ignoreSubtotalsElement.isIgnoringSubtotals()) {
								if (rowContainsSubTotals(cellArea, thisRow))
									throw new IgnoreRowException();
							}

							for (int i = cellArea.StartColumn; i <= cellArea.EndColumn; i++) {
								Cell cell = thisRow.getCellOrNull(i);

								boolean columnIsOptional = columnMetaData.get(i - cellArea.StartColumn).isNullable();
								String columnDefault = columnMetaData.get(i - cellArea.StartColumn).getDefaultValue();

								Integer columnMaxLength = columnMetaData.get(i - cellArea.StartColumn).getDataLength();
								Integer columnType = columnMetaData.get(i - cellArea.StartColumn).getJavaType();
							
								// A cell counts as blank when it is absent, has a null string
								// value, or contains only whitespace.
								if (cell == null || cell.getStringValue() == null || cell.getStringValue().trim().equals("")) {

									// Under NULL treatment a nullable column gets null, and a
									// mandatory column with no default aborts the whole load. A
									// mandatory column with a default goes through
									// handleEmptyCell, which yields the default text, 0.0, or the
									// parsed default date.
									if (blankCellsElement.getBlankCellTreatment() == BlankCellsChoices.NULL) {

										if (columnIsOptional)
											thisRowColumnValues.add(null);
										else if (columnDefault == null)
											throw new GalsabexException(FunctionReturns.COLUMN_IS_MANDATORY.ordinal(), "There is a NULL value in a spreadsheet cell that corresponds to a mandatory column in the database (and the database column has no default defined)", requestID, "");
										else
											handleEmptyCell(thisRowColumnValues, blankCellsElement, columnMetaData.get(i - cellArea.StartColumn));
									} else {
										// This branch switches on the JDBC type directly rather
										// than calling underlyingColType, so unsupported types
										// reach the default case instead of throwing.
										switch (columnType) {
											case Types.DECIMAL:
											case Types.NUMERIC:
											case Types.SMALLINT:
											case Types.INTEGER:
											case Types.TINYINT:
											case Types.REAL:
											case Types.FLOAT:
											case Types.DOUBLE:
											case Types.BIGINT: {
													// Adds an Integer zero, whereas the numeric handlers
													// add Double values.
													thisRowColumnValues.add(0);
													break;
											}														
											case Types.LONGNVARCHAR:
											case Types.NVARCHAR:
											case Types.LONGVARCHAR:
											case Types.VARCHAR: {
													thisRowColumnValues.add(columnDefault == null ? "" : columnDefault);
													break;																								
											}		
											case Types.DATE: {
												// The DATE, TIME and TIMESTAMP cases all derive from
												// the same instant, 0001-01-01 00:00:00 local time.
												thisRowColumnValues.add(new java.sql.Date(defaultDate.getTime()));
												break;														
											}
											case Types.TIME: {
												thisRowColumnValues.add(new java.sql.Time(defaultDate.getTime()));
												break;														
											}
											case Types.TIMESTAMP: {
												thisRowColumnValues.add(new java.sql.Timestamp(defaultDate.getTime()));
												break;														
											}
											case Types.NCHAR: 
											case Types.CHAR: {
												// Builds a string of spaces as long as the column,
												// so a length of 5 gives five spaces.
												String paddedString = String.format("%" + columnMaxLength + "s", "");
												thisRowColumnValues.add(paddedString);
												break;																												
											}
											default: {
												// May add null when the column has no default.
												thisRowColumnValues.add(columnDefault);
												break;	
											}
									}
									}
								} else if (cell.isFormula() && !convertFormulaeElement.isConvertingFormulae()) {

									// When formulas are not being converted, the formula text
									// itself is stored, whatever the column type.
									thisRowColumnValues.add(cell.getFormula());

								} else {
									
									// Aspose cell value types: 0 bool, 1 date/time, 4 numeric, 5 string, 6 unknown
									switch (cell.getType()) {

										case 0: {
											handleBooleanCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i - cellArea.StartColumn));
											break;
										}
										case 1: {
											handleDateTimeCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i - cellArea.StartColumn));
											break;
										}
										case 4: {
											handleNumericCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i - cellArea.StartColumn));
											break;
										}
										case 5: {
											handleStringCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i - cellArea.StartColumn));
											break;
										}
										case 6: {
											handleUnknownCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i - cellArea.StartColumn));
											break;
										}
										// Any other Aspose type code falls back to the column
										// default text.
										default: {
											thisRowColumnValues.add(columnDefault);
											break;
										}
									}
								}
							
							}

						} catch (IgnoreRowException ex) {
							// The row is dropped, and loading continues with the next row.
							ignoringRow = true;
						}

						if (!ignoringRow)
							allRows.add(thisRowColumnValues);

					}

				}
			}

			// Sends all of the sheet's collected rows in a single batch call, even when the list
			// is empty.
			BatchDMLResult result = db2.doDML(insertDML.toString(), allRows, false);
			
			int statementsAttempted = result.getStatementsAttempted();
			int rowsAffected = result.getRowsAffected();
			
			// Any shortfall throws before loadingFirstSheet is cleared, so no later sheet is
			// processed.
			if(statementsAttempted != rowsAffected)
				throw new GalsabexException(FunctionReturns.BATCH_ROW_MISMATCH.ordinal(), statementsAttempted + " rows were attempted but only "+ rowsAffected + " rows succeeded", requestID, "");
			
			loadingFirstSheet = false;

		}

	}

	/**
	 * Quotes a name for SQL. Quoted input keeps its case, with doubled quotes unescaped; other
	 * input is upper-cased with Locale.ROOT. For example, mylib becomes "MYLIB". A null name
	 * becomes "NULL" through String.valueOf.
	 */
	private static String delimitedIdentifier(String name) {

		String identifier = String.valueOf(name).trim();

		// The length check stops a lone double quote from being treated as a quoted name; it is
		// upper-cased and escaped instead.
		if (identifier.length() > 1 && identifier.startsWith("\"") && identifier.endsWith("\""))
			identifier = identifier.substring(1, identifier.length() - 1).replace("\"\"", "\"");
		else
			identifier = identifier.toUpperCase(Locale.ROOT);

		// Re-escaping embedded quotes keeps the delimited identifier well formed, so My"Lib is
		// emitted as "My""Lib".
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns true at the first formula cell in the area whose text calls SUBTOTAL. For example,
	 * =subtotal(9,A1:A5) matches after upper-casing, and non-formula cells are ignored.
	 */
	static boolean rowContainsSubTotals(CellArea cellArea, Row thisRow) {

		for (int i = cellArea.StartColumn; i <= cellArea.EndColumn; i++) {

			Cell cell = thisRow.getCellOrNull(i);

			if (cell != null) {

				if (cell.isFormula()) {
					// The pattern matches any formula whose upper-cased text calls SUBTOTAL, with
					// its brackets escaped so that they match literal brackets.
					if (cell.getFormula().toUpperCase()
							.matches("^.*SUBTOTAL\\(.*\\).*$"))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * A text cell is fitted to the column's kind. For strings it is truncated to the data length,
	 * so ABCDEFG in a column of length 5 becomes ABCDE. For numbers it is parsed as a double. For
	 * dates the text is passed through unchanged.
	 */
	private static void handleStringCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException {

		switch (underlyingColType(column.getJavaType())) {

			case STRING: {

				String value = cell.getStringValue().length() > column.getDataLength() ? cell.getStringValue().substring(0, column.getDataLength()) : cell.getStringValue();
				thisRowColumnValues.add(value);
				break;

			}

			case NUMBER: {

				try {
					Double dValue = Double.parseDouble(cell.getStringValue());
					thisRowColumnValues.add(dValue);
				} catch (NumberFormatException nfe) {
					// Text that is not a plain decimal, such as 1,234, falls back to null for a
					// nullable column under NULL treatment and to 0.0 otherwise.
					thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
				}
				break;
			}

			case DATE: {
				thisRowColumnValues.add(cell.getStringValue());
				break;
			}
		}

	}

	/**
	 * A date/time cell is stored as text, as its serial number, or as a SQL date, time or
	 * timestamp depending on the column's kind.
	 */
	private static void handleDateTimeCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException {

		switch (underlyingColType(column.getJavaType())) {

			case STRING: {
				String value = cell.getStringValue().length() > column.getDataLength() ? cell.getStringValue().substring(0, column.getDataLength())
						: cell.getStringValue();
				thisRowColumnValues.add(value);
				break;
			}

			case NUMBER: {
				// Numeric columns receive the raw serial number rather than a converted date.
				thisRowColumnValues.add(cell.getDoubleValue());
				break;
			}

			case DATE: {

				Calendar calendar = Calendar.getInstance();

				DateTime dtValue = cell.getDateTimeValue();
				Double nValue = cell.getDoubleValue();

				// Clearing first zeroes the milliseconds and any other fields left from the
				// current time. The month is reduced by one because Calendar months start at zero.
				calendar.clear();
				calendar.set(dtValue.getYear(), dtValue.getMonth() - 1, dtValue.getDay(), dtValue.getHour(), dtValue.getMinute(), dtValue.getSecond());

				// whole serial numbers are dates, fractions below one are times
				if (nValue.doubleValue() == nValue.intValue()) {

					// For example, serial 45000.0 becomes a Date. Serial 0.0 also counts as whole,
					// so it becomes a Date rather than a Time.
					thisRowColumnValues.add(new java.sql.Date(calendar.getTimeInMillis()));

				} else if (nValue < 1.0) {

					// For example, 0.5 becomes a Time of 12:00:00; 45000.25 falls through to a
					// Timestamp.
					thisRowColumnValues.add(new Time(calendar.getTimeInMillis()));

				} else {

					thisRowColumnValues.add(new Timestamp(calendar.getTimeInMillis()));

				}

				break;
			}
		}

	}

	/**
	 * A numeric cell is stored as a double for numeric columns. For date columns it gets the
	 * default date rather than being converted.
	 */
	private static void handleNumericCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException {

		switch (underlyingColType(column.getJavaType())) {

			case STRING: {

				// An over-long number is replaced by a single space rather than truncated, so
				// 123456.78 in a column of length 5 becomes one space.
				String value = cell.getStringValue().length() > column.getDataLength() ? " " : cell.getStringValue();
				thisRowColumnValues.add(value);
				break;

			}

			case NUMBER: {

				thisRowColumnValues.add(cell.getDoubleValue());
				break;

			}

			case DATE: {

				thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
				break;
			}
		}

	}

	/**
	 * A cell of unknown type keeps its text, truncated to the data length, only for string
	 * columns; numeric and date columns get defaults.
	 */
	private static void handleUnknownCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException {

		switch (underlyingColType(column.getJavaType())) {

			case STRING: {

				String value = cell.getStringValue().length() > column.getDataLength() ? cell.getStringValue().substring(0, column.getDataLength()) : cell.getStringValue();
				thisRowColumnValues.add(value);
				break;

			}

			case NUMBER: {

				thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
				break;

			}

			case DATE: {

				thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
				break;
			}
		}

	}

	/**
	 * A boolean becomes the text true or false for string columns; numeric and date columns get
	 * defaults.
	 */
	private static void handleBooleanCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException {

		switch (underlyingColType(column.getJavaType())) {

			case STRING: {

				// Text that is too long is cut to its first letter, so false in a column of length
				// 4 becomes f, while true still fits.
				String value = Boolean.toString(cell.getBoolValue()).length() > column.getDataLength() ? Boolean.toString(cell.getBoolValue()).substring(0, 1) : Boolean.toString(cell.getBoolValue());
				thisRowColumnValues.add(value);
				break;

			}

			case NUMBER: {

				thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
				break;

			}

			case DATE: {

				thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
				break;
			}
		}

	}

	/**
	 * Picks the blank-cell default for the column's kind. In Go it is reached only under NULL
	 * treatment for mandatory columns that have a default.
	 */
	private static void handleEmptyCell(ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException {

		switch (underlyingColType(column.getJavaType())) {

			case STRING: {

				thisRowColumnValues.add(defaultString(blankCellsElement.getBlankCellTreatment(), column));
				break;
			}

			case NUMBER: {

				thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
				break;
			}

			case DATE: {

				thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
				break;
			}
		}

	}

	/**
	 * Any other JDBC type, such as BOOLEAN or BLOB, throws. That exception escapes Go and stops
	 * the load at the first non-blank cell in such a column.
	 */
	private static int underlyingColType(int colType) throws SQLException {

		switch (colType) {

			case Types.CHAR:
			case Types.LONGNVARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.VARCHAR:
				return STRING;
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				return NUMBER;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return DATE;
			default:
				throw new SQLException("Unsupported java.sql.Types: " + colType);

		}

	}

	/**
	 * Returns null only under NULL treatment for a nullable column; every other case gives 0.0.
	 */
	private static Double defaultNumber(BlankCellsChoices blankCellTreatment, ColumnMetaData column) {

		if (blankCellTreatment == BlankCellsChoices.NULL) {

			if (column.isNullable())
				return null;
			else
				return 0.0;
		} else
			return 0.0;

	}

	/**
	 * The fallback is spaces to the column's data length, so a length of 3 gives three spaces. A
	 * mandatory column under NULL treatment prefers its own default text.
	 */
	private static String defaultString(BlankCellsChoices blankCellTreatment, ColumnMetaData column) {

		if (blankCellTreatment == BlankCellsChoices.NULL) {

			if (column.isNullable())
				return null;
			else
				return column.getDefaultValue() == null ? String.format("%" + column.getDataLength() + "s", "") : column.getDefaultValue();
		} else
			return String.format("%" + column.getDataLength() + "s", "");

	}

	/**
	 * Always returns a Timestamp, even for DATE and TIME columns. A data type name other than
	 * DATE, TIME or TIMESTAMP leaves the result null.
	 */
	private static Timestamp defaultDate(BlankCellsChoices blankCellTreatment, ColumnMetaData column) {

		Timestamp defaultTS = null;

		if (column.getDefaultValue() == null) {

			// without a default, generate some 'null' defaults
			if (column.getDataType().equals("DATE"))
				defaultTS = new Timestamp(java.sql.Date.valueOf(defaultDateString).getTime());
			else if (column.getDataType().equals("TIME"))
				defaultTS = new Timestamp(Time.valueOf(defaultTimeString).getTime());
			else if (column.getDataType().equals("TIMESTAMP"))
				defaultTS = Timestamp.valueOf(defaultTimeStampString);

		} else {

			// with a default, try to use it, falling back to the 'null'
			// defaults when it cannot be parsed

			if (column.getDataType().equals("DATE"))
				try {
					// The default must be in escape form, such as 2020-01-31. Any text that fails
					// to parse falls back to 0001-01-01.
					defaultTS = new Timestamp(java.sql.Date.valueOf(column.getDefaultValue()).getTime());
				} catch (Exception e) {
					defaultTS = new Timestamp(java.sql.Date.valueOf(defaultDateString).getTime());
				}
			else if (column.getDataType().equals("TIME"))
				try {
					defaultTS = new Timestamp(Time.valueOf(column.getDefaultValue()).getTime());
				} catch (Exception e) {
					defaultTS = new Timestamp(Time.valueOf(defaultTimeString).getTime());
				}
			else if (column.getDataType().equals("TIMESTAMP"))
				try {
					defaultTS = Timestamp.valueOf(column.getDefaultValue());
				} catch (Exception e) {
					defaultTS = Timestamp.valueOf(defaultTimeStampString);
				}

		}

		// A nullable column under NULL treatment returns null, discarding the value computed
		// above.
		if (blankCellTreatment == BlankCellsChoices.NULL) {

			if (column.isNullable())
				return null;
			else
				return defaultTS;
		} else
			return defaultTS;

	}

}
