/*
 * Answers whether a worksheet is protected, replying "true" or "false". The request may hold at
 * most one Worksheets element and no text. The base class parse fills existingWorksheetNames and
 * newWorksheetNames, checkWorksheets then accepts only names that exist, and doRequest reads the
 * protection flag of the first existing name.
 */
package com.galsabex.excel.workbook;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.RequestElement;
import com.galsabex.excel.workbook.xml.element.WorksheetsElement;
import com.galsabex.excel.workbook.xml.element.XMLElementOccurences;
import com.galsabex.excel.workbook.xml.element.XMLElementPermittedContent;

import java.util.HashMap;

class IsWorksheetProtectedHandler extends RequestHandler
{
	private final HashMap<String,XMLElementOccurences> permittedElements = new HashMap<String,XMLElementOccurences>() {{ put(WorksheetsElement.GetName(),new XMLElementOccurences(0,1)); }};
	private final XMLElementPermittedContent permittedRequestContent = new XMLElementPermittedContent(false, false, permittedElements);
	
	
	public IsWorksheetProtectedHandler()
	{
		super();
	}


	@Override
	void parseRequest(com.aspose.cells.Workbook workbook, String workbookFilePath, RequestElement requestElement) throws GalsabexException, GalsabexXMLException
	{
		try
		{
			super.parseRequest(workbook, workbookFilePath, requestElement);
		}
		catch (GalsabexException ce)
		{
			throw ce;
		}
	}


	@Override
	void checkWorksheets() throws GalsabexException
	{
		// Any name not found in the workbook is rejected as invalid call XML, since protection can
		// only be reported for a sheet that exists.
		if (! newWorksheetNames.isEmpty())
		{
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(),
											"New Worksheet elements found in request; none are permitted.",
											requestID, "");
		}
		else
		if (existingWorksheetNames.isEmpty())
		{
			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_WORKSHEETS.ordinal(),
											workbookFilePath,
											requestID, "");
		}
	}


	@Override
	RequestResponse doRequest() throws GalsabexException
	{
		// Only the first name is checked. With no Worksheets element the base parse lists every
		// sheet, so this is the workbook's first sheet, and with "*FIRST" it is sheet 0.
		if (targetWorkbook.getWorksheets().get(existingWorksheetNames.get(0)).isProtected())
		{
			return new RequestResponse(requestID, "true");
		}
		else
		{
			return new RequestResponse(requestID, "false");
		}
	}


	@Override
	boolean doesRequestOverwriteTargetWorkbook()
	{
		return false;
	}


	@Override
	XMLElementPermittedContent getRequestElementPermittedContent()
	{
		return permittedRequestContent;
	}
}
