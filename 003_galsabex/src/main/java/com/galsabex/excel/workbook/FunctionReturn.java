package com.galsabex.excel.workbook;

//---------------------------------------------------------------------------------------------------------
/*
 * FunctionReturn contains all of the data to be returned to the calling function
 * It can deliver all of this data as an XML string to be returned
 */
//---------------------------------------------------------------------------------------------------------
final class FunctionReturn {

  private static final String RETURNCODESENTINEL = "##RCODE##";
  private static final String RETURNDATASENTINEL = "##RDATA##";
  private static final String MESSAGESENTINEL = "##MSG##";
  private static final String REQUESTIDSENTINEL = "##RQID##";
  private static final String REQUESTRESPONSESSENTINEL = "##RQRSPS##";

	/**
	 * Each sentinel appears exactly once in the template and is replaced in toString.
	 */
	private static final String XMLTemplate=
      "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
			+ "<Galsabex Purpose=\"Feedback\">\n"
      + "<Returncode>" + RETURNCODESENTINEL + "</Returncode>\n"
      + "<ReturnData>" + RETURNDATASENTINEL + "</ReturnData>\n"
      + "<Message>" + MESSAGESENTINEL + "</Message>\n"
      + "<FailedRequest>" + REQUESTIDSENTINEL + "</FailedRequest>\n"
      + REQUESTRESPONSESSENTINEL
			+ "</Galsabex>";

  
  int returnCode;                          //< *ret* value stored into an integer
  String returnData;                       //< extra data stored in the *ret* option
  String message;                          //< Text associated with an error code in the *ret* option
  String requestID;                        //< ID of the request that caused an error in the feedback XML *ret* option
  RequestResponses requestResponses;       //< The feedback for each request that was executed
  
  //---------------------------------------------------------------------------------------------------------
  FunctionReturn(final int returnCode, final String returnData, final String requestID, final String message) 
  {
    setReturnCode(returnCode);
    setReturnData(returnData);
    setRequestID(requestID);
    setMessage(message);
    setRequestResponses(null);
  }
  FunctionReturn(final int returnCode, final String returnData, final String requestID, final String message, RequestResponses requestResponses) 
  {
    setReturnCode(returnCode);
    setReturnData(returnData);
    setRequestID(requestID);
    setMessage(message);
    setRequestResponses(requestResponses);
  }
  //---------------------------------------------------------------------------------------------------------
  final void setReturnCode(int returnCode) 
  {
    this.returnCode = returnCode;
  }
  //---------------------------------------------------------------------------------------------------------
  final void setReturnData(final String returnData) 
  {
    // Null values become empty strings so that toString can always substitute them.
    this.returnData = (returnData == null) ? "" : returnData;
  }
  //---------------------------------------------------------------------------------------------------------
  final void setMessage(final String message) 
  {
    this.message = (message == null) ? "" : message;
  }
  //---------------------------------------------------------------------------------------------------------
  final void setRequestID(final String requestID) 
  {
    this.requestID = (requestID == null) ? "" : requestID;
  }
  //---------------------------------------------------------------------------------------------------------
  final void setRequestResponses(RequestResponses requestResponses) 
  {
  	// A null argument becomes an empty RequestResponses, so toString never hits null.
  	if (requestResponses == null)
  	{
  		this.requestResponses = new RequestResponses();
  	} else {
      this.requestResponses=requestResponses;
    }
  }
  //---------------------------------------------------------------------------------------------------------
  //return this entire object in full XML format
  //---------------------------------------------------------------------------------------------------------
  public String toString()
  {
    // Values go in literally, with their markup characters escaped. Replacement order matters,
    // because the responses sentinel is filled in last.
    return XMLTemplate.replace(RETURNCODESENTINEL, String.valueOf(this.returnCode))
        .replace(RETURNDATASENTINEL, escape(returnData))
        .replace(MESSAGESENTINEL, escape(message))
        .replace(REQUESTIDSENTINEL, escape(requestID))
        .replace(REQUESTRESPONSESSENTINEL, requestResponses.toString());
  }
  //---------------------------------------------------------------------------------------------------------
  //a value as XML element text or attribute value
  //---------------------------------------------------------------------------------------------------------
  static String escape(final String value)
  {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
  
}
