/*
 * Checked exception thrown to skip inserting a row that holds subtotals.
 */
package com.galsabex.excel.workbook.rewritehandlers;

class IgnoreRowException extends Exception
{
	public IgnoreRowException()
	{
		super();
	}
}
