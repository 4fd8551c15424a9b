/*
 * Names the integer attribute "column", which XMLIntegerAttribute parses without any range limit.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class ColumnAttribute extends XMLIntegerAttribute {

	private static String name = "column";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }

}
