/*
 * Names a bounded integer attribute "value"; XMLConstrainedIntegerAttribute parses each value and
 * checks it against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class ConstrainedValueIntegerAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "value";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public ConstrainedValueIntegerAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
