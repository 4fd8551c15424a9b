/*
 * Ties each supported request purpose name to the handler class that carries it out, and
 * getHandler returns that Class object to the caller.
 */
package com.galsabex.excel.workbook;

public enum RequestPurposes
{
	AddRowsToWorksheet(AddRowsToWorksheetHandler.class),
	IsWorksheetProtected(IsWorksheetProtectedHandler.class),
	ColumnFreezing(ColumnFreezingHandler.class),
	SubTotals(SubTotalsHandler.class),
	Rewrite(RewriteHandler.class);
	
	private final Class handlerClass;
		
	private RequestPurposes(Class handlerClass)
	{
		this.handlerClass = handlerClass;
	}
	
	Class getHandler()
	{
		return handlerClass;
	}
}
