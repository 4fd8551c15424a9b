/*
 * Names the Y/N attribute "hideafter", which XMLAttributeYN validates and stores upper-cased.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class HideafterAttribute extends XMLAttributeYN {

	private static String name = "hideafter";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }

}
