/*
 * Names the integer attribute "initrecs"; XMLConstrainedIntegerAttribute parses it and checks it
 * against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class InitRecsAttribute extends XMLConstrainedIntegerAttribute {

    private static String name = "initrecs";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public InitRecsAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
