package com.galsabex.excel.workbook;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.RequestElement;
import com.galsabex.excel.workbook.xml.element.WorksheetElement;
import com.galsabex.excel.workbook.xml.element.WorksheetsElement;
import com.galsabex.excel.workbook.xml.element.XMLElementOccurences;
import com.galsabex.excel.workbook.xml.element.XMLElementPermittedContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

/**
 * Base for all request handlers. Subclasses call parseRequest first, then checkWorksheets is
 * applied, and doRequest runs last on the fields set during parsing.
 */
abstract class RequestHandler
{
	protected static final String WorksheetsElementName = "Worksheets";
	protected static final String WorksheetElementName = "Worksheet";

	protected com.aspose.cells.Workbook targetWorkbook;
	protected String workbookFilePath;
	protected RequestElement requestElement;
	protected String requestID;
	/**
	 * Both lists are filled by commonParse and never cleared. A handler instance is therefore
	 * meant for a single request.
	 */
	protected ArrayList<String> existingWorksheetNames = new ArrayList<String>();
	protected ArrayList<String> newWorksheetNames = new ArrayList<String>();
	
	
	public RequestHandler()
	{
		super();
	}
	
	
	abstract XMLElementPermittedContent getRequestElementPermittedContent();
	
	
	/**
	 * @throws GalsabexException Throws exception if the Worksheet(s) the request handler is to process are not valid for that type of handler.
	 * Handlers not operating at worksheet level can have an empty method.
	 * 
	 * In all parsing methods, the workbook worksheet names are checked, and a list is built of worksheets which exist and worksheets which don't.
	 * The handler class may then decide if this is acceptable (e.g. a sub-totalling handler may not accept new worksheets).
	 */
	abstract void checkWorksheets() throws GalsabexException;
	
	/**
	 * Each request handler overrides the doRequest method to carry out the requested function.
	 * The doRequest method might also change the data in the workbook. If the workbook is changed, then the
	 * doesRequestOverwriteTargetWorkbook method should return true.
	 * 
	 * @return The RequestResponse representing the generated response.
	 * 
	 * @throws GalsabexException If there are any errors for which a return code should be supplied the exception is thrown.
	 * The exception records the return code, a message and the request ID.
	 */
	abstract RequestResponse doRequest() throws GalsabexException;
	
	
	/**
	 * @return true if carrying out the request changes the target workbook.
	 */
	abstract boolean doesRequestOverwriteTargetWorkbook();
	
	
	/**
	 * Most of the common parsing work is carried out here, but derived classes specfic functionality comes in via the classes
	 * constructors, the request element permitted content enumerator and the checkWorksheets method.
	 * 
	 * @param workbook The Workbook the RequestHandler derived class is to process.
	 * @param requestElement The XML element in the calling document describing the request.
	 * @throws GalsabexException 
	 */
	private void commonParse(com.aspose.cells.Workbook workbook, String workbookFilePath, RequestElement requestElement) throws GalsabexException, GalsabexXMLException
	{
		this.targetWorkbook = workbook;
		this.requestElement = requestElement;
		this.workbookFilePath = workbookFilePath;
		this.requestID = requestElement.getId();
		
		WorksheetsElement worksheetsElement = null;
		
		XMLElementPermittedContent permittedContents = getRequestElementPermittedContent();
		// With no permitted content declared, an empty map is used. The Worksheets lookup further
		// down then finds no entry for that name and fails.
		HashMap<String,XMLElementOccurences> permittedElements = permittedContents == null ? new HashMap<String,XMLElementOccurences>() : permittedContents.getPermittedElements();
		boolean textContentFound = false;
		
		HashMap<String,Integer> elementCounts = new HashMap<String,Integer>();
		
		Content content;
		Element contentElement;
		
		int numberFound;
		int minOccurs;
		int maxOccurs;
		
		List<Content> contents = requestElement.getContents();
		if (permittedContents == null)
		{
			if (! contents.isEmpty())
			{
				throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: content found but none is permitted.");
			}
		}
		else
		{
			// Each child element is added to its entry in the permitted map. Subclasses later read
			// those entries by name to get the elements that were actually supplied.
			for (int i = 0 ; i < contents.size() ; i++)
			{
				content = contents.get(i);
				if (content instanceof Comment)
				{
					// Ignore any comments in request element
				}
				else
				if (content instanceof Text)
				{
					// Whitespace or punctuation alone does not count as text. Any non-blank Text
					// node counts.
					textContentFound = textContentFound || (content.getValue() == null ? false : ! content.getValue().matches("^\\W*$"));
				}
				else
				if (content instanceof Element)
				{
					contentElement = (Element)content;
					if (! permittedElements.containsKey(contentElement.getName()))
					{
						throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: unexpected element '" + contentElement.getName() + "' found.");
					}
					// Count up this type of element
					if (elementCounts.containsKey(contentElement.getName()))
					{
						// Counts occurrences per element name so the min and max limits can be
						// checked after the loop.
						elementCounts.put(contentElement.getName(), elementCounts.get(contentElement.getName())+1);
					}
					else
					{
						elementCounts.put(contentElement.getName(), 1);
					}
					// Add this element to the element collection for this element type.
					permittedElements.get(contentElement.getName()).addElement(contentElement);
				}
			}
			// Text is an error unless mandatory or optional. Missing text is an error only when it
			// is mandatory.
			if (textContentFound)
			{
				if (! (permittedContents.isTextContentMandatory() || permittedContents.isTextContentOptional()))
				{
					throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: unexpected text content found.");
				}
			}
			else
			{
				if (permittedContents.isTextContentMandatory())
				{
					throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: mandatory text content not found.");
				}
			}

			/*
			 * Now check we have the number of elements we expect. The permittedElements HashMap holds all the permitted elements,
			 * whether they were actually found in the request or not. The elementCounts HashMap contains all elements found in the request.
			 * 
			 * We know that (because we check) only elements permitted are found, and their occurance frequency is recorded in
			 * elementCounts. So the only check required here is that each permittedElements entry passes the minimum and maximum
			 * occurance checks. To do this we iterate over the keys of permittedElements. A permitted element that was not found
			 * has no entry in elementCounts, so we first check to see if there even is an entry counting its occurrences.
			 */
			for (String key : permittedElements.keySet())
			{
				if (elementCounts.containsKey(key))
				{
					numberFound = elementCounts.get(key);
					minOccurs = permittedElements.get(key).getMinOccurs();
					maxOccurs = permittedElements.get(key).getMaxOccurs();
					
					if (numberFound < minOccurs)
					{
						throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: element '" + key + "' occurs less than the required minimum (" + minOccurs +")");
					}
					
					if (numberFound > maxOccurs)
					{
						throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: element '" + key + "' occurs more than the permitted maximum (" + maxOccurs +")");
					}
				}
				else
				{
					// An element that never appears fails only when its minimum is above zero.
					if (permittedElements.get(key).getMinOccurs() > 0)
					{
						throw new GalsabexXMLException("'" + RequestElement.GetName() + "' element parser: mandatory element '" + key + "' not found.");
					}	
				}
			}
			
		}
		
		/*
		 * If we get this far, we only have content we are expecting.
		 * 
		 * Now we need to parse all the elements present, but we only do this to reject or accept the element for correctness.
		 * If, for instance, we detect the presence of an illegal value for an element we throw an exception.
		 * 
		 * Having satisfied ourselves the call is correctly structured, the actual processing takes place.
		 */
		
		if (permittedElements.get(WorksheetsElement.GetName()).getElements().isEmpty())
		{
			// No Worksheets element was supplied, so default to all worksheets in the workbook
			int numSheets = workbook.getWorksheets().getCount();

			// With no Worksheets element, every sheet is selected, so an empty workbook has
			// nothing to process.
			if (numSheets == 0)
			{
				throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_WORKSHEETS.ordinal(), workbookFilePath, requestID, "");
			}
			else
			{
				for (int i = 0 ; i < numSheets ; i++)
				{
					existingWorksheetNames.add(workbook.getWorksheets().get(i).getName());
				}
			}
		}
		else
		{
			worksheetsElement = new WorksheetsElement(permittedElements.get(WorksheetsElement.GetName()).getElements().get(0));
			worksheetsElement.parseElement();
			ArrayList<WorksheetElement> worksheetElements = worksheetsElement.getWorksheetElements();
			// A single "*FIRST" entry selects the sheet at index 0, whatever its name. When mixed
			// with other names it is treated as an ordinary sheet name.
			if (worksheetElements.size() == 1 && worksheetElements.get(0).getWorksheetName().equals("*FIRST"))
			{
				existingWorksheetNames.add(workbook.getWorksheets().get(0).getName());
			}
			else
			{
				for (int i = 0 ; i < worksheetElements.size() ; i++)
				{
					WorksheetElement worksheetElement = worksheetElements.get(i);
					String worksheetName = worksheetElement.getWorksheetName();
					
					// A name given twice is rejected whether or not it exists, so neither list
					// ever holds duplicates.
					if (existingWorksheetNames.contains(worksheetName) || newWorksheetNames.contains(worksheetName))		// For doubly specified worksheet names
					{
						throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Worksheet name '" + worksheetName + "' is repeated", requestID, "");
					}
					
					// Names that are not found go to newWorksheetNames. Each handler's
					// checkWorksheets decides whether new sheets are acceptable.
					if (workbook.getWorksheets().get(worksheetName) == null)
					{
						newWorksheetNames.add(worksheetName);
					}
					else
					{
						existingWorksheetNames.add(worksheetName);
					}
				}
			}
		}
		
		// Runs last, after both name lists are complete, so subclasses can judge the full
		// selection.
		checkWorksheets();	// Might throw an exception if the worksheet names are unacceptable
	}
	
	
	void parseRequest(com.aspose.cells.Workbook workbook, String workbookFilePath, RequestElement requestElement) throws GalsabexException, GalsabexXMLException
	{
		commonParse(workbook, workbookFilePath, requestElement);
	}
}
