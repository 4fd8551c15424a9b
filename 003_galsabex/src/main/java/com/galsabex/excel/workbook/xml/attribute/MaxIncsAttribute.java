/*
 * Names the integer attribute "maxincs"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class MaxIncsAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "maxincs";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public MaxIncsAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
