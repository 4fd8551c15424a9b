/*
 * Appends the used rows of every sheet of a source workbook below the data on the first named
 * worksheet of the target workbook, with a set number of blank rows between the old data and the
 * new. parseRequest must run before doRequest. It reads the Sourcepath, NumberOfBlankRows and
 * ColumnWidthCalcMethod elements into fields, uses defaults when the optional ones are absent, and
 * opens the source workbook. doRequest then copies one source sheet after another and tracks the
 * next free target row. When rows would run past the sheet's last row, it adds a new worksheet and
 * goes on from row 0.
 */
package com.galsabex.excel.workbook;

import com.aspose.cells.Cells;
import com.aspose.cells.Worksheet;
import com.aspose.cells.WorksheetCollection;
import com.galsabex.excel.workbook.xml.element.ColumnWidthCalcMethodElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.NumberOfBlankRowsElement;
import com.galsabex.excel.workbook.xml.element.RequestElement;
import com.galsabex.excel.workbook.xml.element.SourcepathElement;
import com.galsabex.excel.workbook.xml.element.WorksheetsElement;
import com.galsabex.excel.workbook.xml.element.XMLElementOccurences;
import com.galsabex.excel.workbook.xml.element.XMLElementPermittedContent;

import java.util.HashMap;

class AddRowsToWorksheetHandler extends RequestHandler
{
	//input fields
	private String sourceFilepath=null;
	/**
	 * Filled from the element or from NumberOfBlankRowsElement.GetDefault, and unboxed in
	 * doRequest, so parseRequest must have set it first.
	 */
	private Integer numberOfBlankRows=null;
	
	//derived fields
	private ColumnWidthCalcMethods columnWidthCalcMethod;
	private com.aspose.cells.Workbook sourceWorkbook;
	/**
	 * Maps a column index to a width taken from the source sheets and is filled only for
	 * NewDataWidth. Entries from earlier source sheets stay in the map, and a later sheet replaces
	 * the width for any column index it shares.
	 */
	private HashMap<Integer,Integer> newColumnWidths=new HashMap<Integer,Integer>();
	
  private final HashMap<String, XMLElementOccurences> permittedElements = new HashMap<String, XMLElementOccurences>() {
    {
    	//There is only 1 possible parent element and this is optional. If absent then the default will be applied.
      this.put(WorksheetsElement.GetName(), new XMLElementOccurences(0, 1));
      // Sourcepath is the one required element, which is why parseRequest reads its element 0
      // without checking for empty.
      this.put(SourcepathElement.GetName(), new XMLElementOccurences(1, 1));
      this.put(NumberOfBlankRowsElement.GetName(), new XMLElementOccurences(0, 1));
      this.put(ColumnWidthCalcMethodElement.GetName(), new XMLElementOccurences(0, 1));
    }
  };
  
  private final XMLElementPermittedContent permittedRequestContent=
      new XMLElementPermittedContent(false, false, permittedElements);
  
 
  public AddRowsToWorksheetHandler() //this is called via reflection when instantiating a handler defined by the Purpose value of the Request element
      {
      }

  @Override
  void parseRequest(final com.aspose.cells.Workbook targetWorkbook, final String workbookFilePath, final RequestElement requestElement)
  throws GalsabexException, GalsabexXMLException
  {
    try {
      super.parseRequest(targetWorkbook, workbookFilePath, requestElement);
      
      XMLElementOccurences sourcepathElementOccurrences = permittedElements.get(SourcepathElement.GetName());
      SourcepathElement sourcepathElement=new SourcepathElement(sourcepathElementOccurrences.getElements().get(0));
      sourcepathElement.parseElement();
      sourceFilepath=sourcepathElement.getSourcepath();
      
      XMLElementOccurences columnWidthCalcMethodElementOccurrences = permittedElements.get(ColumnWidthCalcMethodElement.GetName());
      if (columnWidthCalcMethodElementOccurrences.getElements().isEmpty()) 
      {
      	this.columnWidthCalcMethod=ColumnWidthCalcMethods.GetDefault();
      }
      else 
      {
      	ColumnWidthCalcMethodElement columnWidthCalcMethodElement=new ColumnWidthCalcMethodElement(columnWidthCalcMethodElementOccurrences.getElements().get(0));
      	columnWidthCalcMethodElement.parseElement();
      	columnWidthCalcMethod=columnWidthCalcMethodElement.getColumnWidthCalcMethod();
      }
      
      XMLElementOccurences numberOfBlankRowsElementOccurrences = permittedElements.get(NumberOfBlankRowsElement.GetName());
      if (numberOfBlankRowsElementOccurrences.getElements().isEmpty()) 
      {
      	this.numberOfBlankRows=NumberOfBlankRowsElement.GetDefault();
      }
      else 
      {
      	NumberOfBlankRowsElement numberOfBlankRowsElement=new NumberOfBlankRowsElement(numberOfBlankRowsElementOccurrences.getElements().get(0));
      	numberOfBlankRowsElement.parseElement();
      	numberOfBlankRows=numberOfBlankRowsElement.getNumberOfBlankRows();
      }
      
      // Opened only after every element is parsed, with the open password taken from the
      // Sourcepath element.
      this.sourceWorkbook=WorkbookFactory.GetWorkbook(sourceFilepath, true, sourcepathElement.getOpenPassword());
    } catch (GalsabexException e) {
        throw e;
    }
  }
  
  @Override
  void checkWorksheets() throws GalsabexException
  {
		// Every requested worksheet must already exist, and only the first missing name appears in
		// the message.
		if (!newWorksheetNames.isEmpty()) 
		{
			throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_SUCH_WORKSHEET.ordinal(), "Worksheet name '" + newWorksheetNames.get(0)
		      + "' not found in workbook and new worksheets are not permitted.", requestID, "");
		}
		if (existingWorksheetNames.isEmpty()) 
		{
		  throw new GalsabexException(FunctionReturns.WORKBOOK_HAS_NO_WORKSHEETS.ordinal(), workbookFilePath, requestID, "");
		}
  }
  
  @Override
  RequestResponse doRequest() throws GalsabexException
  {
  	WorksheetCollection sourceSheets=sourceWorkbook.getWorksheets();
  	// Only index 0 is used, so any further worksheet names given to this handler have no effect.
  	Worksheet targetSheet=targetWorkbook.getWorksheets().get(existingWorksheetNames.get(0));//the first named worksheet is the target
  	// Example: with the last data at row 9 and 2 blank rows, 9 + 2 + 1 gives row 12, which leaves
  	// rows 10 and 11 empty.
  	int nextRowOnTargetSheet=targetSheet.getCells().getMaxDataRow() + numberOfBlankRows + 1;
  	
    for(int i=0;i<sourceSheets.getCount();i++)
    {
    	Cells sourceCells=sourceSheets.get(i).getCells();
    	// Counted from row 0, so empty rows above the data are copied too; if getMaxDataRow gives
    	// -1, the count is 0 and this sheet copies nothing.
    	int sourceRowTotalCount=sourceCells.getMaxDataRow() + 1;
    	// Widths are recorded before copying so that both copy branches below can reapply them.
    	if (columnWidthCalcMethod == ColumnWidthCalcMethods.NewDataWidth)
    		for (int c=0;c<=sourceCells.getMaxDataColumn();c++) newColumnWidths.put(c, sourceCells.getColumnWidth(c));
    	
    	// This is how many source rows still fit on the current target sheet, clamped to
    	// 0..sourceRowTotalCount. With the next row at 1048570 and 100 source rows, 6 fit and 94
    	// spill over.
    	int sourceRowCountOnThisTargetSheet=Math.max(Math.min(Constants.LastPossibleRowOnAWorksheet - nextRowOnTargetSheet + 1, sourceRowTotalCount),0);
    	// The rows that did not fit start at the source index equal to the count that did fit, so
    	// if 6 of 100 fit, source rows 6 to 99 go to a new sheet.
    	int sourceRowCountOnNextTargetSheet=sourceRowTotalCount - sourceRowCountOnThisTargetSheet;
    	int firstSourceRowOnNextTargetSheet=sourceRowCountOnThisTargetSheet;
    	
    	if (sourceRowCountOnThisTargetSheet > 0) 
    	{
    		int fromSourceRow=0;
    		int toTargetRow=nextRowOnTargetSheet;
    		int numRows=sourceRowCountOnThisTargetSheet;
    		targetSheet.getCells().copyRows(sourceCells, fromSourceRow, toTargetRow, numRows);
    		// Reapplied after each copy, so with NewDataWidth the target columns take the source
    		// widths; with ExistingDataWidth the map stays empty and widths are left alone.
    		for (Integer c : newColumnWidths.keySet()) targetSheet.getCells().setColumnWidth(c, newColumnWidths.get(c));
    		// The next source sheet is appended directly below this one, so blank rows separate
    		// only the old data from the first copied block.
    		nextRowOnTargetSheet+=numRows;
    	}
    	
    	if (sourceRowCountOnNextTargetSheet > 0) 
    	{
    		// add returns the index of the new sheet, which becomes the target for this and every
    		// later source sheet.
    		int targetSheetIdx=targetWorkbook.getWorksheets().add();
    		targetSheet=targetWorkbook.getWorksheets().get(targetSheetIdx);
    		int fromSourceRow=firstSourceRowOnNextTargetSheet;
    		int toTargetRow=0;
    		int numRows=sourceRowCountOnNextTargetSheet;
    		targetSheet.getCells().copyRows(sourceCells, fromSourceRow, toTargetRow, numRows);
    		for (Integer c : newColumnWidths.keySet()) targetSheet.getCells().setColumnWidth(c, newColumnWidths.get(c));
    		// The new sheet was filled from row 0, so the next free row equals the number of rows
    		// copied.
    		nextRowOnTargetSheet=numRows++;
    	}
    }
    return new RequestResponse(null, null);
  }

  @Override
  boolean doesRequestOverwriteTargetWorkbook() 
  {
  	// Returning true makes CallXML open the target workbook with false as the second GetWorkbook
  	// argument.
  	return true;
  }

  @Override
  XMLElementPermittedContent getRequestElementPermittedContent() {
    return permittedRequestContent;
  }
}
