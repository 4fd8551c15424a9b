/*
 * Names the free-text attribute "style", stored by XMLAttribute without checks.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class StyleAttribute extends XMLAttribute {

	private static String name = "style";
	
    public static String GetName() { return name; }

}
