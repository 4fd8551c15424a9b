/*
 * Names the integer attribute "startrow"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class StartrowAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "startrow";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public StartrowAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
