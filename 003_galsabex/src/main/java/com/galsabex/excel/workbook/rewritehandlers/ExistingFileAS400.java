/*
 * Loads worksheets of a workbook into members of an existing IBM i DB2 file. go opens a JDBC
 * session and a command connection, then sets up members and aliases in one of two ways. With
 * WORKSHEET mapping, each sheet gets a newly added member with its own alias. Otherwise one alias
 * points at the named member, which is emptied first on REPLACE. The sheet-to-alias map is then
 * passed to DB2FileWriter.Go, the aliases are dropped whether or not loading succeeds, and both
 * connections are closed at the end.
 */
package com.galsabex.excel.workbook.rewritehandlers;

import com.aspose.cells.Workbook;
import com.galsabex.as400.Commands;
import com.galsabex.db2.DB;
import com.galsabex.excel.workbook.GalsabexException;
import com.galsabex.excel.workbook.DB2Connection;
import com.galsabex.excel.workbook.FunctionReturns;
import com.galsabex.excel.workbook.MemberActionActionChoices;
import com.galsabex.excel.workbook.MemberActionMappingChoices;
import com.galsabex.excel.workbook.xml.element.BlankCellsElement;
import com.galsabex.excel.workbook.xml.element.CellRangeElement;
import com.galsabex.excel.workbook.xml.element.ConvertFormulaeElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.FooterElement;
import com.galsabex.excel.workbook.xml.element.IgnoreSubtotalsElement;
import com.galsabex.excel.workbook.xml.element.MemberActionElement;
import com.galsabex.excel.workbook.xml.element.OldDB2FileElement;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ExistingFileAS400 
{
	/**
	 * Filled by go with sheet name to alias name, then read by the writer and by the alias
	 * cleanup.
	 */
	private final HashMap<String, String> sheetAliases = new HashMap<String, String>();
	private final ArrayList<String> existingWorksheetNames;
	private final String requestID;
	private final CellRangeElement cellRangeElement;
	private final BlankCellsElement blankCellsElement;
	private final ConvertFormulaeElement convertFormulaeElement;
	private final IgnoreSubtotalsElement ignoreSubtotalsElement;
	private final FooterElement footerElement;
	private OldDB2FileElement fileElement = null;
	private final DB db2 = new DB();
	private final Commands as400Commands = new Commands();
	
	/**
	 * Only stores the references; no connection is made until go runs.
	 */
	public ExistingFileAS400(ArrayList<String> existingWorksheetNames, String requestID, OldDB2FileElement fileElement, CellRangeElement cellRangeElement, BlankCellsElement blankCellsElement, ConvertFormulaeElement convertFormulaeElement, IgnoreSubtotalsElement ignoreSubtotalsElement, FooterElement footerElement)
	{
		this.existingWorksheetNames = existingWorksheetNames;
		this.requestID = requestID;
		this.fileElement = fileElement;
		this.cellRangeElement = cellRangeElement;
		this.blankCellsElement = blankCellsElement;
		this.convertFormulaeElement = convertFormulaeElement;
		this.ignoreSubtotalsElement = ignoreSubtotalsElement;
		this.footerElement = footerElement;
	}
	
	public void go(Workbook targetWorkbook) throws GalsabexException
	{
		try
		{
			db2.setUserName(DB2Connection.GetUsername());
			db2.setPassword(DB2Connection.GetPassword());
			// The host comes from DB2Connection and the library becomes the default schema in the
			// URL.
			db2.setConnStr("jdbc:as400://" + DB2Connection.GetHost() + "/" + fileElement.getLibraryAttributeValue() + ";naming=sql;errors=full");
			db2.logOn();
			
			as400Commands.connect();
			
			String memberName;
			String aliasName;
			
			MemberActionElement memberAction = fileElement.getMemberActionElement();
			
			if (memberAction.getMapping() == MemberActionMappingChoices.WORKSHEET)
			{
				//For each worksheet, create a member with the next free name on the file, with an alias
				int i = 0;
				for (String sheetName : existingWorksheetNames)
				{
					// Example: if CSM0000001 and CSM0000002 already exist, the loop below gives
					// the first sheet CSM0000003, and the next sheet's search starts from
					// CSM0000004.
					memberName = String.format("CSM%07d", ++i);
					// The alias is "CSA" plus the first seven characters of a random UUID, ten
					// characters in all.
					aliasName = "CSA" + UUID.randomUUID().toString().substring(0,7);
					try
					{
						while (as400Commands.doesMemberExist(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue(), memberName)) memberName = String.format("CSM%07d", ++i);
						as400Commands.addFileMember(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue(), memberName, db2, aliasName, "Created by Galsabex for worksheet " + sheetName);
					}
					catch (Exception ex)
					{
						// Any failure while checking or adding a member stops the load, with the
						// exception text as the detail.
						throw new GalsabexException(FunctionReturns.AS400_COMMAND_EXCEPTION.ordinal(),"",requestID,ex.toString());
					}
					sheetAliases.put(sheetName, aliasName);
				}
			}
			else
			{
				aliasName = "CSA" + UUID.randomUUID().toString().substring(0,7);
				db2.createAlias(fileElement.getLibraryAttributeValue(), fileElement.getFileAttributeValue(), memberAction.getNameAttrValue(), aliasName);
				//All worksheets go to the one named member; clear it first when replacing
				if (fileElement.getMemberActionElement().getAction() == MemberActionActionChoices.REPLACE) db2.doDML("DELETE FROM " + fileElement.getLibraryAttributeValue() + "." + aliasName);
				// Every sheet maps to the same alias, so all sheets append into the one member.
				for (String sheetName : existingWorksheetNames) sheetAliases.put(sheetName, aliasName);
			}

			try
			{
				// The finally below drops the aliases whether this load succeeds or throws.
				DB2FileWriter.Go(db2, targetWorkbook, requestID, existingWorksheetNames, sheetAliases, fileElement, cellRangeElement, blankCellsElement, convertFormulaeElement, ignoreSubtotalsElement, footerElement, null, null, false);
			}
			finally
			{
				//Drop the aliases
				if (memberAction.getMapping() == MemberActionMappingChoices.WORKSHEET)
				{
					for (String sheetName : existingWorksheetNames) db2.dropAlias(fileElement.getLibraryAttributeValue(),sheetAliases.get(sheetName));
				}
				else
				{
					// Only one alias exists in this mode, reached through the first sheet's entry,
					// so the sheet list must not be empty.
					db2.dropAlias(fileElement.getLibraryAttributeValue(),sheetAliases.get(existingWorksheetNames.get(0)));
				}
			}
			
			
		}
		catch (GalsabexXMLException ex)
		{
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(),ex.getMessage(),requestID,"");
		}
		catch (SQLException ex)
		{
			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(),"",requestID,ex.toString());
		}
		catch (ParseException ex)
		{
			throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(),"",requestID,ex.toString());
		}
		finally
		{
			
			// Failures while closing are ignored, so they never replace the outcome of the load.
			try {db2.logOff();} catch (Exception ex) {}
			try {as400Commands.disconnect();} catch (Exception ex) {}
		}
	}
}
