package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.MemberActionMappingChoices;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

/**
 * Holds "mapping" as a MemberActionMappingChoices constant; null clears it, unknown names are
 * rejected with GalsabexXMLException.
 */
public class MAMappingAttribute extends XMLEnumAttribute {

	private static String name = "mapping";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }
	
    @Override
    public void setValue(String value) throws GalsabexXMLException {
    	
       	if (value == null) {
        	this.value = null;
        } else {
	    	// Checked before valueOf so an unknown name raises GalsabexXMLException instead of
	    	// IllegalArgumentException.
	    	if ( ! MemberActionMappingChoices.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = MemberActionMappingChoices.valueOf(value);
        }
    }
    
    public MemberActionMappingChoices getEnumValue() {
    	return (MemberActionMappingChoices)this.value;
    }

}
