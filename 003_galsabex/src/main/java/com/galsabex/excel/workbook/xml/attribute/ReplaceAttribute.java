/*
 * Names the Y/N attribute "replace"; XMLAttributeYN accepts y, n or empty in either case and
 * stores them upper-cased.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class ReplaceAttribute extends XMLAttributeYN {

	private static String name = "replace";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }
	
    @Override protected String getName() { return name; }

}
