/*
 * Names a Y/N attribute "value", which XMLAttributeYN validates and stores upper-cased.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class ValueYNAttribute extends XMLAttributeYN {

	private static String name = "value";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }

}
