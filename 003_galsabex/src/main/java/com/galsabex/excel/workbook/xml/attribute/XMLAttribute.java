/*
 * Root of the attribute classes: keeps the raw string that setValue stores unchanged, and
 * subclasses override setValue to validate first.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public abstract class XMLAttribute {
	
	protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) throws GalsabexXMLException {
        this.value = value;
    }
    
    /**
     * Static methods are hidden, not overridden, so this version always throws; each subclass
     * declares its own GetName.
     */
    public static String GetName() throws GalsabexXMLException  {
        throw new GalsabexXMLException("No 'name' defined.");
    }

}
