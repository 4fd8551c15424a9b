/*
 * Holds one request's id and reply text and renders them as a RequestResponse XML element.
 */
package com.galsabex.excel.workbook;

class RequestResponse
{
	private static final String REQUESTIDSENTINEL = "##RQID##";
	private static final String RESPONSECONTENTSENTINEL = "##RQRSPC##";
	private static final String XMLTemplate =
					"<RequestResponse id=\"##RQID##\">##RQRSPC##</RequestResponse>"
				+ "\n";
					
	private static final String EMPTYRESPONSE = "";
	
	
	private String id;
	private String responseContent;
	
	
	public RequestResponse(String id, String responseContent)
	{
		this.id = id == null ? "" : id;
		this.responseContent = responseContent == null ? "" : responseContent;
	}
	
	
	@Override
	public String toString()
	{
		// An empty id, including a null one turned into "" by the constructor, produces no output
		// at all, and RewriteHandler relies on this to return nothing.
		if (id.equals(""))
		{
			return EMPTYRESPONSE;
		}
		else
		{
			// id and content go in literally, the id with its markup characters escaped.
			return XMLTemplate.replace(REQUESTIDSENTINEL, FunctionReturn.escape(id))
							  .replace(RESPONSECONTENTSENTINEL, responseContent);
		}
	}
}
