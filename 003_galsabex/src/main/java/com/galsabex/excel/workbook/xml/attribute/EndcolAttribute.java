/*
 * Names the integer attribute "endcol"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class EndcolAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "endcol";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public EndcolAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
