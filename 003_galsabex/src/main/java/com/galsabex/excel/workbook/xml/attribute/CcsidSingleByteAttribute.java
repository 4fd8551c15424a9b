/*
 * Names the integer attribute "ccsidsingle"; XMLConstrainedIntegerAttribute parses each value and
 * checks it against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class CcsidSingleByteAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "ccsidsingle";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public CcsidSingleByteAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
