package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

/**
 * Base class for integer attributes without a value range.
 */
abstract class XMLIntegerAttribute extends XMLAttribute {
	
    @Override
    public void setValue(String value) throws GalsabexXMLException {
    	
    	// Null and "" both clear the value; text outside int range is rejected.
    	if ((value != null) && ! value.equals("")) {
    		try {
    			Integer.parseInt(value);
                this.value = value;
    		} catch (Exception e) {
    			throw new GalsabexXMLException("Integer attribute '" + getName() + "' has an invalid value.");
    		}
    	} else {
    		this.value = null;
    	}
    }
    
    public Integer getIntegerValue() {
    	// Reparsed on every call; setValue only stores text that parses.
    	return value == null ? null : Integer.parseInt(this.value);
    }

    /**
     * Force bespoke implementation to define their literal string name.
     */
    protected abstract String getName();
}
