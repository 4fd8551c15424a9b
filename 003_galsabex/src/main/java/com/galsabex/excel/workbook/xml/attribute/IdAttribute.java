/*
 * Names the free-text attribute "id"; XMLAttribute stores whatever string is set, without checking
 * it.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class IdAttribute extends XMLAttribute {

	private static String name = "id";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }

}
