package com.galsabex.excel.workbook;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.RequestElement;

class FunctionRequest
{
  /*
   * This class holds information about a requested transformation of data either into
   * or out of the workbook.
   */

	//internal data defined when instantiated
	private final RequestElement requestElement;
	private final RequestHandler requestHandler;

	FunctionRequest(final RequestElement requestElement, final RequestHandler requestHandler) throws GalsabexException
	{
    this.requestElement = requestElement;
    this.requestHandler = requestHandler;
	}
  
	/**
	 * Parsing happens lazily here, against the workbook that is actually opened, and then the
	 * request runs immediately.
	 */
	RequestResponse doRequest(final com.aspose.cells.Workbook workbook, final String workbookFilePath) throws GalsabexException, GalsabexXMLException
	{
    requestHandler.parseRequest(workbook, workbookFilePath, requestElement);
    return requestHandler.doRequest();
	}
}
