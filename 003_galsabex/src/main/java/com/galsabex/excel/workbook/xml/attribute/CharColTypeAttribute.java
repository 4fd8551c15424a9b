/*
 * Holds the XML attribute "chartype" as a CharColTypes constant: setValue clears it on null,
 * rejects names CharColTypes.contains does not accept with GalsabexXMLException, and otherwise
 * stores the valueOf constant in the Enum field from XMLEnumAttribute, which getEnumValue casts
 * back and the inherited getValue reports by name or as "".
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.CharColTypes;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class CharColTypeAttribute extends XMLEnumAttribute {

	private static String name = "chartype";
	
    public static String GetName() throws GalsabexXMLException {
        return name;
    }
	
    @Override
    public void setValue(String value) throws GalsabexXMLException {
    	
       	if (value == null) {
        	this.value = null;
        } else {
	    	// Checked before valueOf so an unknown name raises GalsabexXMLException, not
	    	// IllegalArgumentException.
	    	if ( ! CharColTypes.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = CharColTypes.valueOf(value);
        }
    }
    
    public CharColTypes getEnumValue() {
    	return (CharColTypes)this.value;
    }

}
