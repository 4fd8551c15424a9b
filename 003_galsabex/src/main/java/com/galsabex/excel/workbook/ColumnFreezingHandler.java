/*
 * Freezes a number of leading columns on each named worksheet of the target workbook while keeping
 * the rows already frozen there. parseRequest reads the optional NumberOfColumnsToFreeze element
 * and keeps the default of 1 when it is absent. checkWorksheets rejects unknown names and an empty
 * list. doRequest then applies the freeze to every existing worksheet name.
 */
package com.galsabex.excel.workbook;

import com.aspose.cells.Worksheet;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.NumberOfColumnsToFreezeElement;
import com.galsabex.excel.workbook.xml.element.RequestElement;
import com.galsabex.excel.workbook.xml.element.WorksheetsElement;
import com.galsabex.excel.workbook.xml.element.XMLElementOccurences;
import com.galsabex.excel.workbook.xml.element.XMLElementPermittedContent;

import java.util.HashMap;

class ColumnFreezingHandler extends RequestHandler
{
	//input fields
	private int columnsToFreeze=1; //Default number of columns to freeze
	
  private final HashMap<String, XMLElementOccurences> permittedElements = new HashMap<String, XMLElementOccurences>() {
    {
    	//There is only 1 possible parent element and this is optional. If absent then the default will be applied.
      this.put(WorksheetsElement.GetName(), new XMLElementOccurences(0, 1));
      // Optional, so a request without this element freezes one column.
      this.put(NumberOfColumnsToFreezeElement.GetName(), new XMLElementOccurences(0, 1));
    }
  };
  
  private final XMLElementPermittedContent permittedRequestContent=
      new XMLElementPermittedContent(false, false, permittedElements);
  
 
  public ColumnFreezingHandler() //this is called via reflection when instantiating a handler defined by the Purpose value of the Request element
      {
      }

  @Override
  void parseRequest(final com.aspose.cells.Workbook targetWorkbook, final String workbookFilePath, final RequestElement requestElement)
  throws GalsabexException, GalsabexXMLException
  {
    try {
      super.parseRequest(targetWorkbook, workbookFilePath, requestElement);
      
      XMLElementOccurences numberOfColumnsToFreezeElementOccurrences = permittedElements.get(NumberOfColumnsToFreezeElement.GetName());
      if (!numberOfColumnsToFreezeElementOccurrences.getElements().isEmpty()) 
      {
      	NumberOfColumnsToFreezeElement numberOfColumnsToFreezeElement=new NumberOfColumnsToFreezeElement(numberOfColumnsToFreezeElementOccurrences.getElements().get(0));
      	numberOfColumnsToFreezeElement.parseElement();
      	// The default of 1 is replaced only when the element is present.
      	columnsToFreeze=numberOfColumnsToFreezeElement.getColumnsToFreeze();
      }
    } catch (GalsabexException e) {
        throw e;
    }
  }
  
  @Override
  void checkWorksheets() throws GalsabexException
  {
		// Every listed worksheet is processed, so a single unknown name fails the whole request.
		if (!newWorksheetNames.isEmpty()) 
		{
			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_SUCH_WORKSHEET.ordinal(), "Worksheet name '" + newWorksheetNames.get(0)
		      + "' not found in workbook", requestID, "");
		}
		if (existingWorksheetNames.isEmpty()) 
		{
		  throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_WORKSHEETS.ordinal(), workbookFilePath, requestID, "");
		}
  }
  
  @Override
  RequestResponse doRequest() throws GalsabexException
  {
    for(int i=0;i<existingWorksheetNames.size();i++)
    {
    	Worksheet sheet=targetWorkbook.getWorksheets().get(existingWorksheetNames.get(i));
    	int rowsToRefreeze=0;
    	int[] frozenPanes = sheet.getFreezedPanes();
    	// When getFreezedPanes gives null, rowsToRefreeze stays 0, so only columns end up frozen.
    	if (frozenPanes != null) {
    	  rowsToRefreeze = frozenPanes[2];
    	}
    	// Example: a sheet holding 3 at index 2, with columnsToFreeze 2, gets freezePanes(3, 2, 3,
    	// 2), which keeps those rows and freezes 2 columns.
    	sheet.freezePanes(rowsToRefreeze, columnsToFreeze, rowsToRefreeze, columnsToFreeze);
    }
    return new RequestResponse(null, null);
  }

  @Override
  boolean doesRequestOverwriteTargetWorkbook() 
  {
  	return true;
  }

  @Override
  XMLElementPermittedContent getRequestElementPermittedContent() {
    return permittedRequestContent;
  }
  
}
