/*
 * Names the free-text attribute "Purpose"; XMLAttribute stores whatever string is set, without
 * checking it.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class PurposeAttribute extends XMLAttribute {

	private static String name = "Purpose";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }

}
