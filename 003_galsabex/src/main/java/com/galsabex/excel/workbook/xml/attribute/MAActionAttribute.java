package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.MemberActionActionChoices;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

/**
 * Holds "action" as a MemberActionActionChoices constant; null clears it, unknown names are
 * rejected with GalsabexXMLException.
 */
public class MAActionAttribute extends XMLEnumAttribute {

	private static String name = "action";
	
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
	    	if ( ! MemberActionActionChoices.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = MemberActionActionChoices.valueOf(value);
        }
    }
    
    public MemberActionActionChoices getEnumValue() {
    	return (MemberActionActionChoices)this.value;
    }

}
