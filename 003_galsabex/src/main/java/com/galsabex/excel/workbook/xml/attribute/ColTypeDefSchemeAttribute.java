/*
 * Holds the XML attribute "typedef" as a ColTypeDefSchemes constant: setValue clears it on null,
 * rejects names that ColTypeDefSchemes.contains does not accept with GalsabexXMLException, and
 * otherwise stores the valueOf constant in the Enum field from XMLEnumAttribute, which
 * getEnumValue casts back and the inherited getValue reports by name, or as "" when unset.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.ColTypeDefSchemes;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class ColTypeDefSchemeAttribute extends XMLEnumAttribute {

	private static String name = "typedef";
	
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
	    	if ( ! ColTypeDefSchemes.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = ColTypeDefSchemes.valueOf(value);
        }
    }
    
    public ColTypeDefSchemes getEnumValue() {
    	return (ColTypeDefSchemes)this.value;
    }

}
