/*
 * Collects the responses of several requests and joins their XML in list order into one string. An
 * empty list, or a response with an empty id, contributes nothing.
 */
package com.galsabex.excel.workbook;

import java.util.ArrayList;

@SuppressWarnings("serial")
class RequestResponses extends ArrayList<RequestResponse>
{
	public RequestResponses()
	{
		super();
	}
	
	
	@Override
	public String toString()
	{
		if (this.isEmpty())
		{
			return "";
		}
		else
		{
			StringBuilder xml = new StringBuilder();
			
			for (int i = 0 ; i < this.size() ; i++)
			{
				xml.append((this.get(i)).toString());
			}
			return xml.toString();
		}
	}
}
