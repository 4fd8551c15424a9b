/*
 * Handles a rewrite request by passing the selected worksheets and the parsed options to
 * NewFileAllSQL or ExistingFileAllSQL, depending on whether a NewDB2File or an OldDB2File element
 * was given. The base class parse checks the child elements against permittedElements and collects
 * the worksheet names. parseRequest then builds and parses each option element from those
 * collected elements, and checkWorksheets drops empty sheets. doRequest must run after
 * parseRequest, because it uses the fields that call sets.
 */
package com.galsabex.excel.workbook;

import com.aspose.cells.WorksheetCollection;
import com.galsabex.excel.workbook.rewritehandlers.ExistingFileAllSQL;
import com.galsabex.excel.workbook.rewritehandlers.NewFileAllSQL;
import com.galsabex.excel.workbook.xml.element.BlankCellsElement;
import com.galsabex.excel.workbook.xml.element.CellRangeElement;
import com.galsabex.excel.workbook.xml.element.ConvertFormulaeElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.FooterElement;
import com.galsabex.excel.workbook.xml.element.HeaderRowElement;
import com.galsabex.excel.workbook.xml.element.IgnoreSubtotalsElement;
import com.galsabex.excel.workbook.xml.element.NewDB2FileElement;
import com.galsabex.excel.workbook.xml.element.OldDB2FileElement;
import com.galsabex.excel.workbook.xml.element.RequestElement;
import com.galsabex.excel.workbook.xml.element.WorksheetsElement;
import com.galsabex.excel.workbook.xml.element.XMLElementOccurences;
import com.galsabex.excel.workbook.xml.element.XMLElementPermittedContent;

import java.util.ArrayList;
import java.util.HashMap;

class RewriteHandler extends RequestHandler
{
	/**
	 * Occurrence limits per child element: CellRange, BlankCells, ConvertFormulae and
	 * IgnoreSubtotals must appear exactly once, and Worksheets, HeaderRow, NewDB2File, OldDB2File
	 * and Footer at most once. The base parse also adds each element it finds into these entries,
	 * which is where parseRequest reads them back.
	 */
	private final HashMap<String,XMLElementOccurences> permittedElements = new HashMap<String,XMLElementOccurences>()
		{{
			put(WorksheetsElement.GetName(),new XMLElementOccurences(0,1));
			put(CellRangeElement.GetName(),new XMLElementOccurences(1,1));
			put(HeaderRowElement.GetName(),new XMLElementOccurences(0,1));
			put(BlankCellsElement.GetName(),new XMLElementOccurences(1,1));
			put(ConvertFormulaeElement.GetName(),new XMLElementOccurences(1,1));
			put(IgnoreSubtotalsElement.GetName(),new XMLElementOccurences(1,1));
			put(NewDB2FileElement.GetName(),new XMLElementOccurences(0,1));
			put(OldDB2FileElement.GetName(),new XMLElementOccurences(0,1));
			put(FooterElement.GetName(),new XMLElementOccurences(0,1));
		}};
	private final XMLElementPermittedContent permittedRequestContent = new XMLElementPermittedContent(false, false, permittedElements);

	private CellRangeElement cellRangeElement;
	private HeaderRowElement headerRowElement;
	private FooterElement footerElement;
	private BlankCellsElement blankCellsElement;
	private ConvertFormulaeElement convertFormulaeElement;
	private IgnoreSubtotalsElement ignoreSubtotalsElement;
	private NewDB2FileElement newDB2FileElement = null;
	private OldDB2FileElement oldDB2FileElement = null;
	
	
	public RewriteHandler()
	{
		super();
	}


	@Override
	void parseRequest(com.aspose.cells.Workbook workbook, String workbookFilePath, RequestElement requestElement) throws GalsabexException, GalsabexXMLException
	{
		try
		{
			// This call must come first, because it checks the occurrence counts and stores the
			// found elements, so the get(0) calls below cannot fail for the four mandatory
			// elements.
			super.parseRequest(workbook, workbookFilePath, requestElement);
			
			cellRangeElement = new CellRangeElement(permittedElements.get(CellRangeElement.GetName()).getElements().get(0));
			cellRangeElement.parseElement();
			blankCellsElement = new BlankCellsElement(permittedElements.get(BlankCellsElement.GetName()).getElements().get(0));
			blankCellsElement.parseElement();
			convertFormulaeElement = new ConvertFormulaeElement(permittedElements.get(ConvertFormulaeElement.GetName()).getElements().get(0));
			convertFormulaeElement.parseElement();
			ignoreSubtotalsElement = new IgnoreSubtotalsElement(permittedElements.get(IgnoreSubtotalsElement.GetName()).getElements().get(0));
			ignoreSubtotalsElement.parseElement();

			// HeaderRow and Footer are optional; a null field means the element is absent and is
			// passed on as null to the rewrite classes.
			if (permittedElements.get(HeaderRowElement.GetName()).getElements().isEmpty())
			{
				headerRowElement = null;
			}
			else
			{
				headerRowElement = new HeaderRowElement(permittedElements.get(HeaderRowElement.GetName()).getElements().get(0));
				headerRowElement.parseElement();
			}
			
			if (permittedElements.get(FooterElement.GetName()).getElements().isEmpty())
			{
				footerElement = null;
			}
			else
			{
				footerElement = new FooterElement(permittedElements.get(FooterElement.GetName()).getElements().get(0));
				footerElement.parseElement();
			}
			
			// The DB2 file elements are only wrapped here, and parsing waits until the checks
			// below confirm that exactly one of the two was supplied.
			if (! permittedElements.get(NewDB2FileElement.GetName()).getElements().isEmpty())
			{
				newDB2FileElement = new NewDB2FileElement(permittedElements.get(NewDB2FileElement.GetName()).getElements().get(0));
			}
			if (! permittedElements.get(OldDB2FileElement.GetName()).getElements().isEmpty())
			{
				oldDB2FileElement = new OldDB2FileElement(permittedElements.get(OldDB2FileElement.GetName()).getElements().get(0));
			}
			
			if (newDB2FileElement == null && oldDB2FileElement == null)
			{
				throw new GalsabexXMLException("Either '" + NewDB2FileElement.GetName() + "' or '" + OldDB2FileElement.GetName() + "' must be supplied.");
			}
			
			if (newDB2FileElement != null && oldDB2FileElement != null)
			{
				throw new GalsabexXMLException("Only one of '" + NewDB2FileElement.GetName() + "' and '" + OldDB2FileElement.GetName() + "' must be supplied.");
			}
			
			if (newDB2FileElement != null)
			{
				newDB2FileElement.parseElement();
			}
			
			if (oldDB2FileElement != null)
			{
				oldDB2FileElement.parseElement();
			}
		}
		catch (GalsabexException ce)
		{
			throw ce;
		}
	}


	@Override
	void checkWorksheets() throws GalsabexException
	{
		// Rewriting needs sheets that already exist, so any requested name missing from the
		// workbook fails, and the first such name is reported.
		if (! newWorksheetNames.isEmpty())
		{
			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_SUCH_WORKSHEET.ordinal(),
											"Worksheet name '" + newWorksheetNames.get(0) + "' not found in workbook",
											requestID, "");
		}
		else
		if (existingWorksheetNames.isEmpty())
		{
			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_WORKSHEETS.ordinal(),
											workbookFilePath,
											requestID, "");
		}
		else
		{
			// Now check the existing worksheet names to see if each worksheet has any actual data
			
			WorksheetCollection sheets = targetWorkbook.getWorksheets();
			// Empty sheets are gathered first and removed afterwards, because removing from
			// existingWorksheetNames while the for-each loop walks it would break the iteration.
			ArrayList<String> emptySheets = new ArrayList<String>();
			
			for (String sheetName : existingWorksheetNames)
			{
				// A getMaxDataRow() result below 0 is taken as a sheet without data; for example,
				// of sheets A with data and B blank, only A stays in the list.
				if (sheets.get(sheetName).getCells().getMaxDataRow() < 0)
				{
					emptySheets.add(sheetName);
				}
			}
			for (String emptySheet : emptySheets)
			{
				existingWorksheetNames.remove(emptySheet);
			}
			// This fails only when every selected sheet was blank, so a selection that is partly
			// blank still proceeds with the sheets that hold data.
			if (existingWorksheetNames.isEmpty())
			{
				throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_NON_BLANK_WORKSHEETS.ordinal(),
												workbookFilePath,
												requestID, "");
			}
		}
	}


	@Override
	RequestResponse doRequest() throws GalsabexException
	{
		// Exactly one of the two DB2 file elements is non-null after parseRequest, and only the
		// new-file path receives the header row element.
		if (newDB2FileElement != null)
		{
			NewFileAllSQL newFile = new NewFileAllSQL(existingWorksheetNames, requestID, headerRowElement, newDB2FileElement, cellRangeElement, blankCellsElement, convertFormulaeElement, ignoreSubtotalsElement, footerElement);
			newFile.go(targetWorkbook);
		}
		else
		if (oldDB2FileElement != null)
		{
			ExistingFileAllSQL existingFile = new ExistingFileAllSQL(existingWorksheetNames, requestID, oldDB2FileElement, cellRangeElement, blankCellsElement, convertFormulaeElement, ignoreSubtotalsElement, footerElement);
			existingFile.go(targetWorkbook);
		}
		// The null id makes this response render as an empty string, so a rewrite adds nothing to
		// the reply XML; failures surface as exceptions instead.
		return new RequestResponse(null, null);
	}


	@Override
	boolean doesRequestOverwriteTargetWorkbook()
	{
		// Returning false means the target workbook is treated as unchanged by this request.
		return false;
	}


	@Override
	XMLElementPermittedContent getRequestElementPermittedContent()
	{
		return permittedRequestContent;
	}
}
