/*
 * Names the integer attribute "startcol"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class StartcolAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "startcol";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public StartcolAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
