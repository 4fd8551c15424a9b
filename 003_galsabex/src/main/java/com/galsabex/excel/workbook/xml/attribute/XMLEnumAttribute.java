/*
 * Base for enum-valued attributes: subclasses turn strings into constants in setValue,
 * getEnumValue returns the typed constant, and getValue returns its name.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public abstract class XMLEnumAttribute extends XMLAttribute {
	
	/**
	 * Hides XMLAttribute's String field, so subclasses' this.value refers to this Enum.
	 */
	protected Enum value;
	
    public abstract void setValue(String value) throws GalsabexXMLException;
    
    public abstract Enum getEnumValue();
    
    public static String GetName() throws GalsabexXMLException  {
        throw new GalsabexXMLException("No 'name' defined.");
    }
    
    @Override
    public String getValue() {
    	// An unset value reads as "" rather than null.
    	return value == null ? "" : value.name();
    }


}
