/*
 * Names the integer attribute "ccsiddouble"; XMLConstrainedIntegerAttribute parses it and checks
 * it against the constructor's minimum and maximum.
 */
package com.galsabex.excel.workbook.xml.attribute;

public class CcsidMultiByteAttribute extends XMLConstrainedIntegerAttribute {

	private static String name = "ccsiddouble";
	
    public static String GetName() { return name; }
	
    @Override protected String getName() { return name; }
    
    public CcsidMultiByteAttribute(Integer minValue, Integer maxValue) {
    	super(minValue, maxValue);
    }

}
