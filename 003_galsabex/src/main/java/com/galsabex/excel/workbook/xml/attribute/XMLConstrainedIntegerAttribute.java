/*
 * Integer attribute with optional bounds: setValue parses the string, checks it against minValue
 * and maxValue, and stores the original text, while getIntegerValue parses it again on each read.
 * Null and "" both clear the value. With bounds 1 and 10, "0" throws "can be no lower than 1",
 * "12" throws "can be no higher than 10", and "5" is stored.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public abstract class XMLConstrainedIntegerAttribute extends XMLAttribute {
	
	/**
	 * A null bound means no limit on that side.
	 */
	private final Integer minValue;
	private final Integer maxValue;
	
	public XMLConstrainedIntegerAttribute(Integer minValue, Integer maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
    @Override
    public void setValue(String value) throws GalsabexXMLException {
    	
    	Integer iValue;
    	
    	// Any failure below throws before super.setValue, so the previous value is kept.
    	if ((value != null) && ! value.equals("")) {
    		try {
    			iValue = Integer.parseInt(value);
    		} catch (Exception e) {
    			throw new GalsabexXMLException("Integer attribute '" + getName() + "' has an invalid value");
    		}
    		
    		if ((this.minValue != null) && (iValue < this.minValue)) {
    			throw new GalsabexXMLException("Integer attribute '" + getName() + "' can be no lower than " + 
    		                                     this.minValue + "");
    		}
    		
    		if ((this.maxValue != null) && (iValue > this.maxValue)) {
    			throw new GalsabexXMLException("Integer attribute '" + getName() + "' can be no higher than " + 
    		                                     this.maxValue + "");
    		}
    		
            super.setValue(value);
    	} else {
    		super.setValue(null);
    	}
    }
    
    public Integer getIntegerValue() {
    	// Reparsing cannot fail because setValue only stores strings that parsed.
    	return value == null ? null : Integer.parseInt(super.getValue());
    }

	
    protected abstract String getName();
}
