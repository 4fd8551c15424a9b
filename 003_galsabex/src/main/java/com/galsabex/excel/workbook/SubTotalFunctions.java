/*
 * Pairs each subtotal function name with its Aspose and Excel numeric codes and with a flag saying
 * whether the function ignores non-numeric cells. contains checks a name exactly against the
 * constant names, so "STD_DEV" passes but "StdDev" does not.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

/**
 * Encodes the relationships between the Aspose and MS Excel constants representing subtotal functions.
 *
 */
public enum SubTotalFunctions
{
	AVERAGE(2,1,true),
	COUNT(1,2,true),
	COUNTA(6,3,false),
	MAX(3,4,true),
	MIN(4,5,true),
	PRODUCT(5,6,true),
	STD_DEV(7,7,true),
	STD_DEVP(8,8,true),
	SUM(0,9,true),
	VAR(9,10,true),
	VARP(10,11,true);
	
	
	private final int asposeConstant, excelConstant;
	private final boolean ignoresNonNumericValues;
	private static final Map<String, SubTotalFunctions> mapByName = 	new HashMap<String, SubTotalFunctions>();
	static
	{
		for (SubTotalFunctions member: SubTotalFunctions.values())
		{
			mapByName.put(member.name(), member);
		}
	}
	
	
	/**
	 * The third argument becomes ignoresNonNumericValues and is false only for COUNTA, so
	 * isSafeInBreakColumn rejects COUNTA alone. For example, SUM gives Aspose code 0 and Excel
	 * code 9.
	 */
	SubTotalFunctions(int asposeConstant, int excelConstant, boolean numericSummary)
	{
		this.asposeConstant = asposeConstant;
		this.excelConstant = excelConstant;
		this.ignoresNonNumericValues = numericSummary;
	}
	
	
	public int getAsposeConstant()
	{
		return this.asposeConstant;
	}
	
	
	public int getExcelConstant()
	{
		return this.excelConstant;
	}
	
	
	/**
	 * @return true if the function ignores cells containing non-numeric data, false otherwise.
	 */
	public boolean isSafeInBreakColumn()
	{
		return this.ignoresNonNumericValues;
	}
	
	
	public static boolean contains(String name)
	{
		return mapByName.containsKey(name);
	}
}
