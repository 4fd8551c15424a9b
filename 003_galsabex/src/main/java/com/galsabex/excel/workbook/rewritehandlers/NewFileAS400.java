/*
 * Builds a new multi-member DB2 physical file on an AS/400 host from a workbook's worksheets, then
 * fills it. go gets column DDL from NewFileDefinition and creates a temporary SQL table with those
 * columns. The AS/400 command layer then creates the real file from that table with a default
 * member, and the temporary table is dropped. Depending on the member mapping, each worksheet is
 * pointed through an alias at the shared default member or at its own new member. DB2FileWriter
 * copies the rows, and the aliases are then dropped. The DB connection and the separate command
 * connection are both closed in the final block.
 */
package com.galsabex.excel.workbook.rewritehandlers;

import com.aspose.cells.Workbook;
import com.galsabex.as400.Commands;
import com.galsabex.db2.DB;
import com.galsabex.excel.workbook.GalsabexException;
import com.galsabex.excel.workbook.DB2Connection;
import com.galsabex.excel.workbook.FunctionReturns;
import com.galsabex.excel.workbook.MemberActionMappingChoices;
import com.galsabex.excel.workbook.xml.element.BlankCellsElement;
import com.galsabex.excel.workbook.xml.element.CellRangeElement;
import com.galsabex.excel.workbook.xml.element.ColumnsElement;
import com.galsabex.excel.workbook.xml.element.ConvertFormulaeElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.FooterElement;
import com.galsabex.excel.workbook.xml.element.HeaderRowElement;
import com.galsabex.excel.workbook.xml.element.IgnoreSubtotalsElement;
import com.galsabex.excel.workbook.xml.element.MemberActionElement;
import com.galsabex.excel.workbook.xml.element.MemberSizeElement;
import com.galsabex.excel.workbook.xml.element.NewDB2FileElement;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class NewFileAS400 {

	/**
	 * Filled during go with the alias each worksheet is written through, handed to DB2FileWriter,
	 * then read again to drop those aliases.
	 */
	private final HashMap<String, String> sheetAliases = new HashMap<String, String>();
	private final ArrayList<String> existingWorksheetNames;
	private final String requestID;
	private final HeaderRowElement headerRowElement;
	private final CellRangeElement cellRangeElement;
	private final BlankCellsElement blankCellsElement;
	private final ConvertFormulaeElement convertFormulaeElement;
	private final IgnoreSubtotalsElement ignoreSubtotalsElement;

	private final MemberSizeElement memberSizeElement;
	private final ColumnsElement columnsElement;
	private final FooterElement footerElement;
	private NewDB2FileElement fileElement = null;
	private final DB db2 = new DB();
	private final Commands as400Commands = new Commands();

	/**
	 * Column and member size settings are read from fileElement here, so fileElement must not be
	 * null.
	 */
	public NewFileAS400(ArrayList<String> existingWorksheetNames, 
			String requestID, 
			HeaderRowElement headerRowElement,
			NewDB2FileElement fileElement, 
			CellRangeElement cellRangeElement, 
			BlankCellsElement blankCellsElement,
			ConvertFormulaeElement convertFormulaeElement,
			IgnoreSubtotalsElement ignoreSubtotalsElement,
			FooterElement footerElement) {

		this.existingWorksheetNames = existingWorksheetNames;
		this.requestID = requestID;
		this.headerRowElement = headerRowElement;
		this.fileElement = fileElement;
		this.columnsElement = fileElement.getColumnsElement();
		this.memberSizeElement = fileElement.getMemberSizeElement();
		this.cellRangeElement = cellRangeElement;
		this.blankCellsElement = blankCellsElement;
		this.convertFormulaeElement = convertFormulaeElement;
		this.ignoreSubtotalsElement = ignoreSubtotalsElement;
		this.footerElement = footerElement;
	}

	public void go(Workbook targetWorkbook) throws GalsabexException {

		try {
			NewFileDefinition fileDefinition = new NewFileDefinition(
					targetWorkbook, 
					existingWorksheetNames, 
					headerRowElement, 
					fileElement,
					columnsElement, 
					cellRangeElement, 
					blankCellsElement, 
					convertFormulaeElement, 
					ignoreSubtotalsElement, 
					footerElement);
			
			fileDefinition.constructColumnDefinitions();

			String[] colDml = fileDefinition.getColDDL();
			//
			// CREATE THE TABLE
			//
			StringBuilder tableDML = new StringBuilder();
			// The temporary name is "CST" plus the first seven hex characters of a random UUID,
			// ten characters in all, which keeps concurrent runs from sharing a table.
			String tempTableName = "CST" + UUID.randomUUID().toString().substring(0, 7);  

			// The first column goes in bare and each later one is prefixed with a newline and
			// comma; columns A and B give "CREATE TABLE LIB.CSTxxxxxxx (\nA\n,B)", so colDml needs
			// at least one entry.
			tableDML.append("CREATE TABLE ").append(fileElement.getLibraryAttributeValue()).append(".").append(tempTableName).append(" (");
			tableDML.append("\n").append(colDml[0]);
			for (int i = 1; i < colDml.length; i++) {
				tableDML.append("\n").append(",").append(colDml[i]);
			}
			tableDML.append(")");
			db2.setUserName(DB2Connection.GetUsername());
			db2.setPassword(DB2Connection.GetPassword());
			// The target library becomes the connection's default schema, and naming=sql is what
			// lets the statements use library.file names.
			db2.setConnStr("jdbc:as400://"
					+ DB2Connection.GetHost()
					+ "/"
					+ fileElement.getLibraryAttributeValue()
					+ ";naming=sql;errors=full");

			db2.logOn();

			try {
				//
				// CHECK THE FILE DOESN'T EXIST (if it does, throw exception)
				//
				db2.doQuery("SELECT 1 FROM " + fileElement.getLibraryAttributeValue() + "." + fileElement.getFileAttributeValue());
				
				// Reached only if the SELECT succeeded, meaning the target already exists; an
				// SQLException from the query is taken to mean it does not and is swallowed below.
				throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(),
						"",
						requestID,
					    "Table "
					    + fileElement.getLibraryAttributeValue()
					    + "."
					    + fileElement.getFileAttributeValue()
					    + " already exists");
			} catch (SQLException e) {
				
				// Expected - just carry on 
			
			}
			//
			// CREATE THE FILE (empty at this point)
			//
			db2.doDML(tableDML.toString());
			//
			// GIVE IT A DEFAULT MEMBER
			//
			as400Commands.connect();

			// Worksheet members are numbered from CSM0000001 upward, so this default name is never
			// reused by them and can be removed after they are added.
			String defaultMemberName = "CSM0000000";
			String defaultAliasName = "CSA" + UUID.randomUUID().toString().substring(0, 7);
			
			// Per-member record cap handed to DB2FileWriter: the initial size plus every allowed
			// increment, so 10000 initial, 1000 per increment and 3 increments give 13000.
			Integer maxRecsPerMember = memberSizeElement.getInitRecs().intValue()
					+ (memberSizeElement.getIncRecs().intValue() * memberSizeElement.getMaxIncs().intValue());

			try {
				// Builds the target file from the temporary table's layout with the requested
				// member limits and the default member; any failure here or in the ALTERs below is
				// rethrown as AS400_COMMAND_EXCEPTION.
				as400Commands.createMultiMemberPhysicalFileFromSinglememberSourceFile(
						fileElement.getLibraryAttributeValue(), 
						tempTableName,
						fileElement.getLibraryAttributeValue(),
						fileElement.getFileAttributeValue(),
						memberSizeElement.getMaxMbrs(),
						memberSizeElement.getInitRecs(),
						memberSizeElement.getIncRecs(),
						memberSizeElement.getMaxIncs(),
						defaultMemberName);

				// A null list means no column defaults; otherwise each entry is appended to its
				// own ALTER TABLE on the new file.
				ArrayList<String> columnDefaultsDDL = fileDefinition.getColumnDefaultsDDL();
				if (columnDefaultsDDL != null) {
					for (String columnDefaultDDL : columnDefaultsDDL) {
						db2.doDML("ALTER TABLE "
								+ fileElement.getLibraryAttributeValue()
								+ "."
								+ fileElement.getFileAttributeValue()
								+ " "
								+ columnDefaultDDL);
					}
				}
				
			} catch (Exception ex) {
				throw new GalsabexException(FunctionReturns.AS400_COMMAND_EXCEPTION.ordinal(),
						"",
						requestID,
						ex.toString());
			} finally {
				// Don't need the temp table now, whether or not the file was made from it
				db2.doDML("DROP TABLE "
						+ fileElement.getLibraryAttributeValue()
						+ "."
						+ tempTableName);
			}
			//
			// NOW ADD ANY MEMBERS IF NECESSARY
			//
			MemberActionElement memberAction = fileElement.getMemberActionElement();

			// With SAMEMBR every worksheet maps to one alias over the default member, which is why
			// cleanup drops only the first sheet's alias.
			if (memberAction.getMapping() == MemberActionMappingChoices.SAMEMBR) {
				
				// Just use the default
				db2.createAlias(fileElement.getLibraryAttributeValue(),
						fileElement.getFileAttributeValue(),
						defaultMemberName,
						defaultAliasName);
				for (String sheetName : existingWorksheetNames) {
					sheetAliases.put(sheetName, defaultAliasName);
				}
				
			} else if (memberAction.getMapping() == MemberActionMappingChoices.WORKSHEET) {
				
				// Add a new member for each worksheet and use that
				int i = 0;
				// With WORKSHEET the sheets get CSM0000001, CSM0000002 and so on in list order,
				// each with a fresh alias name; addFileMember also receives the open DB
				// connection.
				for (String sheetName : existingWorksheetNames) {
					String memberName = String.format(
							"CSM%07d", ++i);
					String aliasName = "CSA" + UUID.randomUUID().toString().substring(0, 7);
					try {
						as400Commands.addFileMember(
								fileElement.getLibraryAttributeValue(),
								fileElement.getFileAttributeValue(),
								memberName,
								db2,
								aliasName,
								"Created by Galsabex for worksheet "
								+ sheetName);
					} catch (Exception ex) {
						throw new GalsabexException(FunctionReturns.AS400_COMMAND_EXCEPTION.ordinal(),
								"",
								requestID,
								ex.toString());
					}
					sheetAliases.put(sheetName, aliasName);
				}
				//
				// REMOVE THE DEFAULT MEMBER
				//
				try {
					// Runs only after every sheet has its own member, so the default member is
					// left in place under SAMEMBR, where it holds the data.
					as400Commands.removeFileMamber(
							fileElement.getLibraryAttributeValue(), 
							fileElement.getFileAttributeValue(), 
							defaultMemberName, null, null);
				} catch (Exception ex) {
					throw new GalsabexException(FunctionReturns.AS400_COMMAND_EXCEPTION.ordinal(),
							"",
							requestID,
							ex.toString());
				}
				
			}
			//
			// NOW WRITE THE WORKSHEET DATA INTO THE NEW DB2 FILE
			//
			try {
				// Rows are written through the aliases in sheetAliases, using the record cap and
				// the header row position and embedding worked out by fileDefinition.
				DB2FileWriter.Go(
						db2,
						targetWorkbook,
						requestID,
						existingWorksheetNames,
						sheetAliases,
						fileElement,
						cellRangeElement,
						blankCellsElement,
						convertFormulaeElement,
						ignoreSubtotalsElement,
						footerElement,
						maxRecsPerMember,
						fileDefinition.getHeaderRowIdx(),
						fileDefinition.isHeaderRowEmbedded());
			} finally {
				//
				// TIDY UP THE ALIASES
				//
				if (memberAction.getMapping() == MemberActionMappingChoices.WORKSHEET) {
					// The finally drops aliases even when writing fails; WORKSHEET has one alias
					// per sheet, while any other mapping reaches its single alias through the
					// first sheet name.
					for (String sheetName : existingWorksheetNames) {
						db2.dropAlias(fileElement.getLibraryAttributeValue(), sheetAliases.get(sheetName));
					}
				} else {
					db2.dropAlias(fileElement.getLibraryAttributeValue(), sheetAliases.get(existingWorksheetNames.get(0)));

				}
			}
		} catch (GalsabexXMLException ex) {

			// XML errors carry their message in the second field, whereas SQL and parse failures
			// below put ex.toString() in the fourth; all carry the request ID.
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(),
					ex.getMessage(),
					requestID,
					"");

		} catch (SQLException ex) {

			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(),
					"",
					requestID,
					ex.toString());

		} catch (ParseException ex) {

			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(),
					"",
					requestID,
					ex.toString());

		} finally {

			// Each close has its own try with the exception dropped, so a failing logoff cannot
			// skip the disconnect or replace an exception already being thrown.
			try {
				db2.logOff();
			} catch (Exception ex) {
			}
			try {
				as400Commands.disconnect();
			} catch (Exception ex) {
			}

		}

	}

}
