/*
 * Names the free-text attribute "name"; XMLAttribute stores whatever string is set, without
 * checking it.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class NameAttribute extends XMLAttribute {

	private static String name = "name";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }

}
