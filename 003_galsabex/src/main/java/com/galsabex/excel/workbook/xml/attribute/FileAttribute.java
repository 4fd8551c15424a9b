/*
 * Names the free-text attribute "file"; XMLAttribute stores whatever string is set, without
 * checking it.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class FileAttribute extends XMLAttribute {

	private static String name = "file";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }

}
