/*
 * Names the integer attribute "endrow"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class EndrowAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "endrow";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public EndrowAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
