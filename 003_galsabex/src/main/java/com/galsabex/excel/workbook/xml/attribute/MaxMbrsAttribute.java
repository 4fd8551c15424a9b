/*
 * Names the integer attribute "maxmbrs"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class MaxMbrsAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "maxmbrs";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public MaxMbrsAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
