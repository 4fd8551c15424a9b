/*
 * Names the free-text attribute "library"; XMLAttribute stores whatever string is set, without
 * checking it.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class LibraryAttribute extends XMLAttribute {

	private static String name = "library";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }

}
