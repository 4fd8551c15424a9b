/*
 * Names the Y/N attribute "rollover", which XMLAttributeYN validates and stores upper-cased.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class RolloverAttribute extends XMLAttributeYN {

	private static String name = "rollover";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }

}
