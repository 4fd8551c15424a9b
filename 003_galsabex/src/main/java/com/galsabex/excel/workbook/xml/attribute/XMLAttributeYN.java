/*
 * Y/N base: setValue passes null and "" through, rejects strings not upper-casing to a single Y or
 * N, and stores upper-cased.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public abstract class XMLAttributeYN extends XMLAttribute {
	
    @Override
    public void setValue(String value) throws GalsabexXMLException {
    	
    	if ((value != null) && ! value.equals("")) {
    		if ( ! value.toUpperCase().matches("^[YN]$")) {
    			throw new GalsabexXMLException("Y/N Attribute " + getName() + " has an invalid value '" + value + "'");
    		}
    	}
    	
        // Upper-casing here means "y" reads back as "Y"; "" stays "" rather than becoming null.
        super.setValue(value == null ? null : value.toUpperCase());
    }
	
    protected abstract String getName();
}
