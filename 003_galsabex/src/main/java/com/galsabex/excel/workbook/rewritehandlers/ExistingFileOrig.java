/*
 * Writes worksheet cells into members of an existing DB2 file by building one INSERT statement per
 * spreadsheet row. go opens a DB2 connection and a separate AS/400 command session. It sets up a
 * member and alias per sheet, or one alias for a named member. It then walks each sheet's cell
 * range, turns each cell into an SQL literal and inserts the row through that sheet's alias.
 * Subtotal rows can be skipped. Aliases, the connection and the command session are released in
 * finally blocks whatever happens.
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
import com.galsabex.as400.Commands;
import com.galsabex.db2.DB;
import com.galsabex.excel.workbook.BlankCellsChoices;
import com.galsabex.excel.workbook.GalsabexException;
import com.galsabex.excel.workbook.FunctionReturns;
import com.galsabex.excel.workbook.MemberActionActionChoices;
import com.galsabex.excel.workbook.MemberActionMappingChoices;
import com.galsabex.excel.workbook.xml.element.BlankCellsElement;
import com.galsabex.excel.workbook.xml.element.CellRangeElement;
import com.galsabex.excel.workbook.xml.element.ConvertFormulaeElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.IgnoreSubtotalsElement;
import com.galsabex.excel.workbook.xml.element.MemberActionElement;
import com.galsabex.excel.workbook.xml.element.OldDB2FileElement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ExistingFileOrig 
{

	/**
	 * Maps each sheet name to the alias used in that sheet's INSERT statements and again in the
	 * drop step.
	 */
	private HashMap<String, String> sheetAliases = new HashMap<String, String>();
	private ArrayList<String> existingWorksheetNames;
	private String requestID;
	private CellRangeElement cellRangeElement;
	private BlankCellsElement blankCellsElement;
	private ConvertFormulaeElement convertFormulaeElement;
	private IgnoreSubtotalsElement ignoreSubtotalsElement;
	private MemberActionElement memberActionElement;
	private OldDB2FileElement fileElement = null;
	private DB db2 = new DB();
	private Commands as400Commands = new Commands();
	
	public ExistingFileOrig(ArrayList<String> existingWorksheetNames, String requestID, OldDB2FileElement fileElement, CellRangeElement cellRangeElement, BlankCellsElement blankCellsElement, ConvertFormulaeElement convertFormulaeElement, IgnoreSubtotalsElement ignoreSubtotalsElement)
	{
		this.existingWorksheetNames = existingWorksheetNames;
		this.requestID = requestID;
		this.fileElement = fileElement;
		this.cellRangeElement = cellRangeElement;
		this.blankCellsElement = blankCellsElement;
		this.convertFormulaeElement = convertFormulaeElement;
		this.ignoreSubtotalsElement = ignoreSubtotalsElement;
	}
	
	public void go(Workbook targetWorkbook) throws GalsabexException 
	{
		try
		{
			db2.setUserName("DB2");
			db2.setPassword("DB2_PASSWORD_PLACEHOLDER");
			db2.setConnStr("jdbc:as400://203.0.113.10/" + this.fileElement.getLibraryAttributeValue() + ";naming=sql;errors=full");
			db2.logOn();
			
			// The command session is separate from the DB2 connection and must be connected before
			// any member is checked or added.
			as400Commands.connect();
			
			MemberActionElement memberAction = fileElement.getMemberActionElement();
			
			if(memberAction.getMapping() == MemberActionMappingChoices.WORKSHEET)
			{
				int i = 0;
				for(String sheetName : existingWorksheetNames)
				{
					// Member and alias share the counter i, but the alias is fixed before probing:
					// if WS00000001 exists, the member becomes WS00000002 while the alias stays
					// AL00000001; alias names stay distinct because i only grows.
					String memberName = String.format("WS%08d", ++i);
					String aliasName = String.format("AL%08d", i);
					try
					{
						while(as400Commands.doesMemberExist(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue(), memberName))
							memberName = String.format("WS%08d", ++i);
						as400Commands.addFileMember(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue(), memberName, db2, aliasName, "Created by Galsabex for worksheet " + sheetName);
					}
					catch(Exception ex)
					{
						throw new GalsabexException(FunctionReturns.AS400_COMMAND_EXCEPTION.ordinal(), "", requestID, ex.toString());
					}
					sheetAliases.put(sheetName, aliasName);
				}
			}
			else
			{
				// One alias, AL followed by the request ID, serves every sheet of the named
				// member.
				String aliasName = String.format("AL%s", requestID);
				db2.createAlias(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue(), memberAction.getNameAttrValue(), aliasName);
				
				// REPLACE deletes all existing rows of the member before any insert starts.
				if(fileElement.getMemberActionElement().getAction() == MemberActionActionChoices.REPLACE)
					db2.doDML("DELETE FROM " + aliasName);

				for(String sheetName : existingWorksheetNames)
					sheetAliases.put(sheetName, aliasName);
			}
			
			
			try
			{
				for(String sheetName : existingWorksheetNames)
				{
					Worksheet sheet = targetWorkbook.getWorksheets().get(sheetName);
					Cells cells = sheet.getCells();
					RowCollection rows = cells.getRows();
					// getCellArea gives the rows and columns to export from this sheet's cells;
					// both ends are inclusive in the loops below.
					CellArea cellArea = cellRangeElement.getCellArea(cells);
				
					for(int rowIdx = cellArea.StartRow; rowIdx <= cellArea.EndRow; rowIdx++)
					{
						Row thisRow = rows.getRowByIndex(rowIdx);
					
						// Rows the collection returns as null are skipped with no insert.
						if(thisRow != null)
						{
							try
							{
								// Throwing IgnoreRowException jumps past building and running the
								// INSERT; the empty catch below then moves on to the next row.
								if(ignoreSubtotalsElement.isIgnoringSubtotals() && rowContainsSubTotals(cellArea, thisRow))
									throw new IgnoreRowException();
							
								// The statement takes the form INSERT INTO alias VALUES
								// (v1,v2,...) with one value per column in the range; values are
								// positional and matched to the member's columns in order.
								StringBuilder valuesDML = new StringBuilder("INSERT INTO " + sheetAliases.get(sheetName) + " " + "VALUES " + "(");
							
								boolean firstColumn = true;
								for(int i = cellArea.StartColumn; i <= cellArea.EndColumn; i++)
								{
									Cell cell = thisRow.getCellOrNull(i);
								
									// A comma goes before every value except the first.
									if(firstColumn)
										firstColumn = false;
									else
										valuesDML.append(",");
								
									// Missing cells, null string values and whitespace-only text
									// are written as SQL NULL.
									if(cell == null || cell.getStringValue() == null || cell.getStringValue().trim().equals(""))
									{
										if(blankCellsElement.getBlankCellTreatment() == BlankCellsChoices.NULL)
										{
											valuesDML.append("NULL");
										}
										else
											valuesDML.append("NULL");
									}
									else
									{
										// When formulae are not converted, the formula text itself
										// is stored as a quoted string, with each single quote
										// doubled for SQL.
										if(cell.isFormula() && ! convertFormulaeElement.isConvertingFormulae())
										{
											valuesDML.append("'").append(cell.getFormula().replaceAll("'", "''")).append("'");
										}
										else
											switch(cell.getType())
											{
											// The cell type code picks how the value is read:
											// string values are quoted with single quotes doubled,
											// numbers go in unquoted, and unlisted codes become
											// NULL.
											case 0:
												valuesDML.append("'").append(Boolean.toString(cell.getBoolValue()).replaceAll("'", "''")).append("'");
											break;
											case 1:
											{
												DateTime dtValue = cell.getDateTimeValue();
												Double nValue = cell.getDoubleValue();
												String opValue;
												// A whole serial value is written as a date, a value
												// below 1 as a time of day, and any other as a
												// timestamp; for example 0.5 gives '12:00:00', and
												// 45000.25 gives that day's date with 06:00:00.
												if(nValue == nValue.intValue())
												{
													opValue = String.format("'%04d-%02d-%02d'", dtValue.getYear(), dtValue.getMonth(), dtValue.getDay());
												}
												else if(nValue < 1)
												{
													opValue = String.format("'%02d:%02d:%02d'", dtValue.getHour(), dtValue.getMinute(), dtValue.getSecond());
												}
												else
												{
													opValue = String.format("'%04d-%02d-%02d %02d:%02d:%02d'", dtValue.getYear(), dtValue.getMonth(), dtValue.getDay(), dtValue.getHour(), dtValue.getMinute(), dtValue.getSecond());
												}
												valuesDML.append(opValue);
											}
											break;
											case 4:
												// This uses Java's double formatting, so very large
												// or small values appear in exponent form, such as
												// 1.0E10.
												valuesDML.append(cell.getDoubleValue());
											break;
											case 5:
												valuesDML.append("'").append(cell.getStringValue().replaceAll("'", "''")).append("'");
											break;
											case 6:
												valuesDML.append("'").append(cell.getStringValue().replaceAll("'", "''")).append("'");
											break;
											default:
												valuesDML.append("NULL");
											}
									}
								}
								valuesDML.append(")");
								// Each row is inserted as its own statement as soon as it is
								// built.
								db2.doDML(valuesDML.toString());
							}
							catch(IgnoreRowException ex) {}
						}
					}
				}
			}
			finally
			{
				// Aliases are dropped even if an insert fails; in the shared case the single alias
				// is found through the first sheet name, so at least one sheet is expected.
				if(memberAction.getMapping() == MemberActionMappingChoices.WORKSHEET)
				{
					for(String sheetName : existingWorksheetNames)
						db2.dropAlias(fileElement.getLibraryAttributeValue(), sheetAliases.get(sheetName));
				}
				else
					db2.dropAlias(fileElement.getLibraryAttributeValue(), sheetAliases.get(existingWorksheetNames.get(0)));
			}
		}
		catch(GalsabexXMLException ex)
		{
			// XML errors become INVALID_CALL_XML with the message; SQL errors become
			// UNEXPECTED_EXCEPTION_CAUGHT with the exception text.
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), ex.getMessage(), requestID, "");
		}
		catch(SQLException ex)
		{
			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(), "", requestID, ex.toString());
		}
		finally
		{
			try
			{
				db2.logOff();
			}
			catch(Exception ex) {}
			// Separate try blocks let the command session disconnect even when log-off throws, and
			// neither error hides one already in flight.
			try
			{
				as400Commands.disconnect();
			}
			catch(Exception ex) {}
		}
	}

	/**
	 * Returns true as soon as any cell in the range holds a formula whose upper-cased text
	 * contains SUBTOTAL( followed later by ); for example =subtotal(9,A1:A5) matches, while cells
	 * without formulae never do.
	 */
	private boolean rowContainsSubTotals(CellArea cellArea, Row thisRow)
	{
		for(int i = cellArea.StartColumn; i <= cellArea.EndColumn; i++)
		{
			Cell cell = thisRow.getCellOrNull(i);
			
			if(cell != null && cell.isFormula() && cell.getFormula().toUpperCase().matches("^.*SUBTOTAL\\(.*\\).*$"))
				return true;
		}
		return false;
	}
}
