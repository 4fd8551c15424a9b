/*
 * Names the integer attribute "breakcol"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class BreakcolAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "breakcol";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public BreakcolAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
