/*
 * Return codes for workbook requests, passed around as ordinal numbers, so inserting or reordering
 * constants changes the codes. NameFromOrdinal maps a code back to its name: for example, 2 gives
 * "WORKBOOK_NOT_FOUND", and any value below 0 or above 17 throws IllegalArgumentException.
 */
package com.galsabex.excel.workbook;

public enum FunctionReturns
{
	OK,
	UNEXPECTED_EXCEPTION_CAUGHT,
	WORKBOOK_NOT_FOUND,
	WORKBOOK_CANNOT_BE_READ,
	WORKBOOK_CANNOT_BE_WRITTEN,
	INVALID_CALL_XML,
	PURPOSE_NOT_SUPPORTED,
	WORKBOOK_HAS_NO_WORKSHEETS,
	WORKBOOK_HAS_NO_SUCH_WORKSHEET,
	WORKBOOK_CANNOT_BE_OPENED,
	POSSIBLE_POI_BUG,
	NOT_YET_IMPLMENTED,
	AS400_COMMAND_EXCEPTION,
	BATCH_ROW_MISMATCH,
	FILE_OR_MEMBER_CANNOT_BE_FOUND,
	CANNOT_CREATE_NEW_MEMBERS,
	WORKBOOK_HAS_NO_NON_BLANK_WORKSHEETS,
	COLUMN_IS_MANDATORY;
	
	
	public static String NameFromOrdinal(int ord) throws IllegalArgumentException
	{
		FunctionReturns[] members = FunctionReturns.values();
		
		if (ord < 0 || ord >= members.length)
		{
			throw new IllegalArgumentException("There is no constant with ordinal number " + ord + ".");
		}
		return members[ord].name();
	}
}
