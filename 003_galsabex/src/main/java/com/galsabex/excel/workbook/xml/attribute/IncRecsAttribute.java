/*
 * Names the integer attribute "increcs"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class IncRecsAttribute extends XMLConstrainedIntegerAttribute {

	private static final String name = "increcs";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public IncRecsAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
