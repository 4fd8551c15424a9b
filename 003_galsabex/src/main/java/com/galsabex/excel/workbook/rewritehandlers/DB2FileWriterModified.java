/*
 * Loads a rectangular cell range from each listed worksheet into a DB2 table through a
 * parameterised INSERT, sending one batch per worksheet. Go builds a statement with one
 * placeholder per range column, and on the first sheet asks the database for the parameter types
 * and stores them in the shared column metadata. It then turns every cell of each row into one
 * bound value. Blank cells become null, a type default or the DB2 default, depending on the
 * blank-cell setting. Filled cells go to a handler chosen by cell type, which converts by the
 * column category from underlyingColType.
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

public class DB2FileWriterModified 
{
	/**
	 * Column categories returned by underlyingColType; each handler switches on them rather than
	 * on the many java.sql.Types codes.
	 */
	private static final int STRING = 0;
	private static final int NUMBER = 1;
	private static final int DATE = 2;
	
	/**
	 * Lowest values used for temporal columns when the column has no DB2 default or its default
	 * does not parse.
	 */
	private static final String defaultTimeStampString = "0001-01-01 00:00:00";
	private static final String defaultTimeString = "00:00:00";
	private static final String defaultDateString = "0001-01-01";
	
	static void Go(DB db2, Workbook targetWorkbook, String requestID, ArrayList<String> existingWorksheetNames, HashMap<String,String> sheetAliases, XMLDB2FileElement fileElement, CellRangeElement cellRangeElement, BlankCellsElement blankCellsElement, ConvertFormulaeElement convertFormulaeElement, IgnoreSubtotalsElement ignoreSubtotalsElement, Integer maxRecsPerMember, Integer headerRowIdx, boolean headerRowEmbedded) throws GalsabexException, GalsabexXMLException, SQLException, ParseException
	{
		
		// Parameter types are fetched only while this is true, so later sheets reuse the types
		// stored into columnMetaData by the first sheet.
		boolean loadingFirstSheet = true;
		// One metadata entry per table column, by position; range column StartColumn+k uses entry
		// k, so the range must start at the table's first column.
		ArrayList<ColumnMetaData> columnMetaData = db2.getColumnMetaData(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue());
		
		//For each worksheet...
		for (String sheetName : existingWorksheetNames)
		{
			Worksheet sheet = targetWorkbook.getWorksheets().get(sheetName);
			Cells cells = sheet.getCells();
			RowCollection rows = cells.getRows();
			CellArea cellArea = cellRangeElement.getCellArea(cells);

			// Example: a range over columns 2 to 4 with alias X gives "INSERT INTO LIB.X VALUES
			// (?,?,?)", three placeholders for three columns.
			StringBuilder insertDML = new StringBuilder("INSERT INTO " + fileElement.getLibraryAttributeValue() + "." + sheetAliases.get(sheetName) + " " + "VALUES " + "(");
			for (int i = 0; i <= cellArea.EndColumn - cellArea.StartColumn; i++)
			{
				insertDML.append(i == 0 ? "?" : ",?");
			}
			insertDML.append(")");

			if (loadingFirstSheet)
			{
				//Ask the database which datatypes we need to bind to
				ArrayList<Integer> dmlColTypes = db2.getParameterTypes(insertDML.toString());
				for (int i = 0; i < dmlColTypes.size(); i++)
				{
					// Types are matched to metadata by position, so the parameter count must not
					// exceed the number of metadata entries.
					columnMetaData.get(i).setJavaType(dmlColTypes.get(i));   
				}
			}
			
			//For each row on the worksheet...
			Row thisRow;
			Cell cell;
			ArrayList<ArrayList<Object>> allRows = new ArrayList<ArrayList<Object>>();
			// Parsed in the default time zone; used only for temporal columns whose blank cells
			// are not being treated as null.
			Date defaultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(defaultTimeStampString);
			
			// Every row of the range is visited; an unboxed headerRowIdx is compared only when
			// headerRowEmbedded is true, so it may be null otherwise.
			for (int rowIdx = cellArea.StartRow; rowIdx <= cellArea.EndRow; rowIdx++)
			{
			
				//If we are embedding HEADER then skip adding to DB2 file
				if (headerRowEmbedded && (rowIdx == headerRowIdx)) continue;

				thisRow = rows.getRowByIndex(rowIdx);
				ArrayList<Object> thisRowColumnValues = new ArrayList<Object>();
				// A row that does not exist in the sheet is skipped, so it adds no INSERT to the
				// batch.
				if (thisRow == null) continue;
				
				boolean ignoringRow = false;
				
				// Throwing IgnoreRowException abandons a partly built row; the catch below marks
				// it so the row is left out of the batch.
				try
				{
					//IGNORE ROW IF SUBTOTAL
					if (ignoreSubtotalsElement.isIgnoringSubtotals() && rowContainsSubTotals(cellArea, thisRow)) throw new IgnoreRowException();
					//For each column on the worksheet...
					for (int i = cellArea.StartColumn; i <= cellArea.EndColumn; i++)
					{
						// The metadata index is the column's offset in the range, e.g. column 5
						// with StartColumn 3 reads entry 2.
						cell = thisRow.getCellOrNull(i);
						boolean columnIsOptional = columnMetaData.get(i-cellArea.StartColumn).isNullable();
						String columnDefault = columnMetaData.get(i-cellArea.StartColumn).getDefaultValue();
						Integer columnMaxLength = columnMetaData.get(i-cellArea.StartColumn).getDataLength();
						Integer columnType = columnMetaData.get(i-cellArea.StartColumn).getJavaType();
						
						// A cell counts as blank when it is absent, has no text, or holds only
						// whitespace.
						if (cell == null || cell.getStringValue() == null || cell.getStringValue().trim().equals(""))
						{
							//If blank cells are to be treated as null...
							if (blankCellsElement.getBlankCellTreatment() == BlankCellsChoices.NULL)
							{
								// A nullable column simply takes null. A mandatory column without
								// a DB2 default fails the whole load. A mandatory column with a
								// default goes to defaultCellValue.
								if (columnIsOptional)
								{
									thisRowColumnValues.add(null);
								}
								//The column is not allowed to be null
								else
								{
									if(columnDefault == null)
									{
										//We cannot honor a null request
										throw new GalsabexException(FunctionReturns.COLUMN_IS_MANDATORY.ordinal(),"There is a NULL value in a spreadsheet cell that corresponds to a mandatory column in the database (and the database column has no default defined)",requestID,"");
									}
									//Either put in the default defined to DB2, or the equivalent for the column type
									defaultCellValue(thisRowColumnValues, blankCellsElement, columnMetaData.get(i-cellArea.StartColumn));
								}
								// Ends this column here so the type-default switch below is not
								// also applied.
								continue; //Cell value is null
							}
							
							//Else, if we use the default for the column type...
							switch (columnType)
							{
								//Alpha/Alphanumeric
								case Types.LONGVARCHAR: {thisRowColumnValues.add(columnDefault == null ? "" : columnDefault); break;}
								// CHAR and NCHAR get spaces padded to the column length, e.g.
								// length 5 gives five spaces, while the variable types get the DB2
								// default or an empty string.
								case Types.CHAR: {thisRowColumnValues.add(String.format("%" + columnMaxLength + "s","")); break;}
								case Types.NVARCHAR: {thisRowColumnValues.add(columnDefault == null ? "" : columnDefault); break;}
								case Types.NCHAR: {thisRowColumnValues.add(String.format("%" + columnMaxLength + "s",""));break;}
								case Types.LONGNVARCHAR: {thisRowColumnValues.add(columnDefault == null ? "" : columnDefault); break;}
								case Types.VARCHAR: {thisRowColumnValues.add(columnDefault == null ? "" : columnDefault); break;}
								
								//Numeric
								case Types.BIGINT: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.TINYINT: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.NUMERIC: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.DECIMAL: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.INTEGER: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.SMALLINT: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.FLOAT: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.REAL: {thisRowColumnValues.add(new Integer(0)); break;}
								case Types.DOUBLE: {thisRowColumnValues.add(new Integer(0)); break;}
								
								//Temporal
								case Types.DATE: {thisRowColumnValues.add(new java.sql.Date(defaultDate.getTime())); break;}
								case Types.TIME: {thisRowColumnValues.add(new Time(defaultDate.getTime())); break;}
								case Types.TIMESTAMP: {thisRowColumnValues.add(new Timestamp(defaultDate.getTime())); break;}
								
								//Try a straight assignment
								default: {thisRowColumnValues.add(columnDefault); break;}
							}
							
							continue;  //Cell value is null - caught
						}
						
						// Unless formulae are being converted, the formula text itself is bound;
						// otherwise the cell's computed value goes through the type switch below.
						if (cell.isFormula() && !convertFormulaeElement.isConvertingFormulae())
						{
							thisRowColumnValues.add(cell.getFormula());	continue;
						}
						
						// Each path adds exactly one value per column or throws, so every kept row
						// has as many values as the statement has placeholders.
						switch (cell.getType())
						{
							//BOOLEAN Cell
							case 0: {handleBooleanCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i-cellArea.StartColumn));	break;}
								
							//NUMBER Cell:
							case 4: {handleNumericCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i-cellArea.StartColumn));	break;}
							//String Cell:
							case 5: {handleStringCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i-cellArea.StartColumn));	break;}
							//DateTime Cell
							case 1: {handleDateTimeCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i-cellArea.StartColumn));	break;}
							//Unknown Cell
							case 6: {handleUnknownCell(cell, thisRowColumnValues, blankCellsElement, columnMetaData.get(i-cellArea.StartColumn));	break;}
							//Null Cell
							default: {  thisRowColumnValues.add(columnDefault); break;}
						}
					
					}
				}
				catch (IgnoreRowException ex)
				{
					ignoringRow = true;
				}

				// A row only joins the batch once every column has been converted without error.
				if (!ignoringRow) allRows.add(thisRowColumnValues);
			}
			//Send DML 
			BatchDMLResult result = db2.doDML(insertDML.toString(), allRows, false);
			int statementsAttempted = result.getStatementsAttempted();
			int rowsAffected = result.getRowsAffected();
			if (statementsAttempted != rowsAffected)
			{
				throw new GalsabexException(FunctionReturns.BATCH_ROW_MISMATCH.ordinal(),statementsAttempted + " rows were attempted but only " + rowsAffected + " rows succeeded",requestID,"");
			}
			loadingFirstSheet = false;
		}
	}			

	
	
	/**
	 * Scans only the cells inside the range, upper-casing each formula so "=subtotal(9,B2:B5)"
	 * matches the same as "=SUBTOTAL(9,B2:B5)". Returns true at the first cell whose formula
	 * contains SUBTOTAL( followed later by ")".
	 */
	private static boolean rowContainsSubTotals(CellArea cellArea, Row thisRow)
	{
		Cell cell;
		for (int i = cellArea.StartColumn; i <= cellArea.EndColumn; i++)
		{
			cell = thisRow.getCellOrNull(i);
			if (cell != null && cell.isFormula() && cell.getFormula().toUpperCase().matches("^.*SUBTOTAL\\(.*\\).*$")) return true;
		}
		return false;
	}
	
	
	//java.sql.Types (1,12,-1,-9,-15,-16) are handled as STRING: CHAR, VARCHAR, LONG VARCHAR, NCHAR, NVARCHAR
	//java.sql.Types (-6,-5,2,3,4,5,6,7,8) are handled as NUMBER: TINYINT, BIGINT, NUMERIC, DECIMAL, INTEGER, SMALLINT, FLOAT, REAL, DOUBLE
	//java.sql.Types (91,92,93) are handled as DATE: DATE, TIME, TIMESTAMP


	//Handles string cells for STRING, NUMBER and DATE columns
	private static void handleStringCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException
	{
		// Any column type outside the three categories makes underlyingColType throw SQLException,
		// which propagates out of Go.
		switch (underlyingColType(column.getJavaType()))
		{
		case STRING:
		{
			// Text longer than the column is cut to the column length, e.g. "ABCDEFG" into length
			// 5 gives "ABCDE".
			String value = cell.getStringValue().length() > column.getDataLength() ? cell.getStringValue().substring(0,column.getDataLength()) : cell.getStringValue();
			thisRowColumnValues.add(value);
			break;
		}
		case NUMBER:
			try
			{
				//Catch if not a parseable numeric
			   Double dValue = Double.parseDouble(cell.getStringValue());
			   thisRowColumnValues.add(dValue);
			}
			catch (NumberFormatException nfe)
			{
				thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
			}
			break;
		case DATE:
			// The text is bound unchanged, leaving the conversion to the database.
			thisRowColumnValues.add(cell.getStringValue());
			break;
		}
	}
	
	//Handles date/time cells for STRING, NUMBER and DATE columns
	private static void handleDateTimeCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException
	{

		switch (underlyingColType(column.getJavaType()))
		{
		case STRING:
		{
			// As for string cells, the cell's display text is truncated to the column length.
			String value = cell.getStringValue().length() > column.getDataLength() ? cell.getStringValue().substring(0,column.getDataLength()) : cell.getStringValue();
			thisRowColumnValues.add(value);
			break;
		}
		case NUMBER:
			thisRowColumnValues.add(new Double(cell.getDoubleValue()));
			break;
		case DATE:
			// calendar.clear() resets every field, including milliseconds, so only the cell's date
			// and time parts set below count. Calendar months are zero-based, hence the minus one.
			Calendar calendar = Calendar.getInstance();
			DateTime dtValue = cell.getDateTimeValue();
			// The serial value decides the JDBC type: 45000.0 binds a Date, 0.5 a Time, and
			// 45000.25 a Timestamp.
			Double nValue = cell.getDoubleValue();
			calendar.clear();
			calendar.set(dtValue.getYear(), dtValue.getMonth()-1, dtValue.getDay(), dtValue.getHour(), dtValue.getMinute(), dtValue.getSecond());
			//Whole numbers are dates, fractions below one are times, anything else is a timestamp
			if (nValue == nValue.intValue())
			{
				thisRowColumnValues.add(new java.sql.Date(calendar.getTimeInMillis()));
			}
			else if (nValue < 1)
			{
				thisRowColumnValues.add(new Time(calendar.getTimeInMillis()));
			}
			else
			{
				thisRowColumnValues.add(new Timestamp(calendar.getTimeInMillis()));
			}
			break;
		}
	}

	
	//Handles numeric cells for STRING, NUMBER and DATE columns
	private static void handleNumericCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException
	{
		switch (underlyingColType(column.getJavaType()))
		{
		case STRING:
		{
			// Numeric text that is too long becomes a single blank instead of truncated digits,
			// e.g. 123456 into a length-4 column gives " ".
			String value = cell.getStringValue().length() > column.getDataLength() ? " " : cell.getStringValue(); //Char blank rather than truncate
			thisRowColumnValues.add(value);
			break;
		}
		case NUMBER:
			thisRowColumnValues.add(new Double(cell.getDoubleValue()));
			break;
		case DATE:
			// A number in a temporal column is not converted; the column's default date is bound
			// instead.
			thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
			break;
		}
	}
	
	private static void handleUnknownCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException
	{
		switch (underlyingColType(column.getJavaType()))
		{
		case STRING:
		{
			// Only a string column uses the cell's text; numeric and temporal columns get their
			// category default.
			String value = cell.getStringValue().length() > column.getDataLength() ? cell.getStringValue().substring(0,column.getDataLength()) : cell.getStringValue(); 
			thisRowColumnValues.add(value);
			break;
		}
		case NUMBER:
			thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
			break;
		case DATE:
			thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
			break;
		}
	}
	
	private static void handleBooleanCell(Cell cell, ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException
	{
		switch (underlyingColType(column.getJavaType()))
		{
		case STRING:
		{
			// Boolean.toString gives "true" or "false"; if that exceeds the column length only the
			// first letter is kept, e.g. "t" for a length-1 column.
			String value = Boolean.toString(cell.getBoolValue()).length() > column.getDataLength() ? Boolean.toString(cell.getBoolValue()).substring(0,1) : Boolean.toString(cell.getBoolValue()); //First letter only if too long
			thisRowColumnValues.add(value);
			break;
		}
		case NUMBER:
			thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
			break;
		case DATE:
			thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
			break;
		}
	}

	/**
	 * Reached from Go only for a mandatory column that has a DB2 default, so defaultString returns
	 * that default. defaultNumber still gives 0.0, and defaultDate parses the default.
	 */
	private static void defaultCellValue(ArrayList<Object> thisRowColumnValues, BlankCellsElement blankCellsElement, ColumnMetaData column) throws GalsabexXMLException, SQLException
	{
		switch (underlyingColType(column.getJavaType()))
		{
		case STRING:
		{
			thisRowColumnValues.add(defaultString(blankCellsElement.getBlankCellTreatment(), column));
			break;
		}
		case NUMBER:
			thisRowColumnValues.add(defaultNumber(blankCellsElement.getBlankCellTreatment(), column));
			break;
		case DATE:
			thisRowColumnValues.add(defaultDate(blankCellsElement.getBlankCellTreatment(), column));
			break;
		}
	}

/**
 * The underlying column type returns STRING, NUMBER, or DATE
 * 	This lets us focus on how best to handle the cell value without needing to know what subtype it is for binding purposes
 * 
 * @throws SQLException if the type is not supported
 */
	private static int underlyingColType(int colType) throws SQLException
	{
		// Returns NUMBER for numeric types, STRING for the character types and DATE for the three
		// temporal types; any other code, such as Types.BLOB, throws.
		switch (colType)
		{
		//Force Number to Double
		case Types.BIGINT: case Types.TINYINT: case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.SMALLINT: case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return NUMBER;
		//Force everything else to String
		case Types.LONGVARCHAR: case Types.CHAR: case Types.NVARCHAR: case Types.NCHAR: case Types.LONGNVARCHAR: case Types.VARCHAR: return STRING;
		case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return DATE;
		//Exception if unknown
		default: throw new SQLException("Unsupported java.sql.Types: " + colType);
		}
	}
	
	/**
	 * Null only when blanks are treated as null and the column is nullable; every other case gives
	 * 0.0.
	 */
	private static Double defaultNumber(BlankCellsChoices blankCellTreatment, ColumnMetaData column)
	{
		if (blankCellTreatment == BlankCellsChoices.NULL)
		{
			//If it is a nullable column...
			if (column.isNullable())
			{
				return null;
			}
						
			//...otherwise use ZERO
			return 0.0;
		}
		else
		{
			return 0.0;
		}
				
	}

	/**
	 * Under null treatment a nullable column gets null, and a mandatory one gets its DB2 default
	 * or spaces padded to the column length. Any other treatment always pads with spaces, e.g.
	 * length 3 gives "   ".
	 */
	private static String defaultString(BlankCellsChoices blankCellTreatment, ColumnMetaData column)
	{
		if (blankCellTreatment == BlankCellsChoices.NULL)
		{
			//If it is a nullable column...
			if (column.isNullable())
			{
				return null;
			}
							
			//...otherwise use the default defined to DB2, or use BLANKS (for strings)
			return column.getDefaultValue()==null ? String.format("%"+column.getDataLength() + "s","") : column.getDefaultValue();
		}
		else
		{
			return String.format("%"+column.getDataLength() + "s","");
		}
					
	}
	
	/**
	 * Always returns a Timestamp, even for DATE and TIME columns, and it stays null if the data
	 * type name is not DATE, TIME or TIMESTAMP.
	 */
	private static Timestamp defaultDate(BlankCellsChoices blankCellTreatment, ColumnMetaData column)
	{
		Timestamp defaultTS = null;
		
		//Establish the DEFAULT that DB2 will expect us to input for this datatype
		if (column.getDefaultValue() == null)
		{
			//No DB2 default, so use the lowest value for the datatype
			if (column.getDataType().equals("DATE"))
			{
				// java.sql.Date.valueOf needs yyyy-[m]m-[d]d, and Time.valueOf and
				// Timestamp.valueOf need their standard JDBC escape formats; a default in any
				// other form throws and falls back to the lowest value.
				defaultTS = new Timestamp(java.sql.Date.valueOf(defaultDateString).getTime());
			}
			else if (column.getDataType().equals("TIME"))
			{
				defaultTS = new Timestamp(Time.valueOf(defaultTimeString).getTime());	
			}
			else if (column.getDataType().equals("TIMESTAMP"))
			{
				defaultTS = Timestamp.valueOf(defaultTimeStampString);
			}
		}
		else
		{
			if (column.getDataType().equals("DATE"))
			{
				try
				{
					defaultTS = new Timestamp(java.sql.Date.valueOf(column.getDefaultValue()).getTime());
				}
				catch (Exception e)
				{
					//Default for the default
					defaultTS = new Timestamp(java.sql.Date.valueOf(defaultDateString).getTime());
				}
			}
			else if (column.getDataType().equals("TIME"))
			{
				try
				{
					defaultTS = new Timestamp(Time.valueOf(column.getDefaultValue()).getTime());
				}
				catch (Exception e)
				{
					//Default for the default value
					defaultTS = new Timestamp(Time.valueOf(defaultTimeString).getTime());	
				}	
			}
			else if (column.getDataType().equals("TIMESTAMP"))
			{
				try
				{
					defaultTS = Timestamp.valueOf(column.getDefaultValue());
				}
				catch (Exception e)
				{
					//Default for the default value
					defaultTS = Timestamp.valueOf(defaultTimeStampString);
				}
			}
		}
		
		// The computed default is returned in every case except null treatment on a nullable
		// column.
		if (blankCellTreatment == BlankCellsChoices.NULL)
		{
			//If it is a nullable column...
			if (column.isNullable())
			{
				return null;
			}
						
			//...otherwise use the default defined to DB2
			return defaultTS;	
		}
		else
		{
			return defaultTS;
		}
	
	}
}
