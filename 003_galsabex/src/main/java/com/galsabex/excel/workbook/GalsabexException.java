/*
 * Carries a numeric return code, return data and the failing request id along with the message, so
 * feedback can be built from a single thrown object.
 */
package com.galsabex.excel.workbook;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class GalsabexException extends Exception {
	
	//internal data defined when instantiated
  private final int returnCode;
  private final String returnData;
  private String requestID;

	public GalsabexException(final int returnCode, final String returnData, final String requestID, final String message) 
	{
		super(message);
		this.returnCode = returnCode;
		this.returnData = returnData;
		this.requestID = requestID;
	}

	/**
	 * Turns an XML parsing failure into INVALID_CALL_XML, with empty return data and request id.
	 */
	GalsabexException(final GalsabexXMLException ex) 
	{
		super(ex.getMessage());
		this.returnCode = FunctionReturns.INVALID_CALL_XML.ordinal();
		this.returnData = "";
		this.requestID = "";
	}

	// access methods
	public int getReturnCode() {
		return (this.returnCode);
	}

	public String getReturnData() {
		return (this.returnData);
	}

	public String getRequestID() {
		return (this.requestID);
	}

	/**
	 * Only requestID is not final, so it can be filled in after the exception is built.
	 */
	void setRequestID(final String requestID) {
		this.requestID = requestID;
	}
	
}
