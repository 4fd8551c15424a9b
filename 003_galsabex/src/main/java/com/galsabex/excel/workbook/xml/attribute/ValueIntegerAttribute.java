/*
 * Names an integer attribute "value", which XMLIntegerAttribute parses without any range limit.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class ValueIntegerAttribute extends XMLIntegerAttribute {

	private static String name = "value";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }

}
