/*
 * Names the free-text attribute "opw"; XMLAttribute stores whatever string is set, without
 * checking it.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class OpwAttribute extends XMLAttribute {

	private static String name = "opw";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }

}
