/*
 * Holds the XML attribute "colnaming" as a ColNamingSchemes constant: setValue clears it on null,
 * rejects names that ColNamingSchemes.contains does not accept with GalsabexXMLException, and
 * otherwise stores the valueOf constant in the Enum field from XMLEnumAttribute, which
 * getEnumValue casts back and the inherited getValue reports by name, or as "" when unset.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.ColNamingSchemes;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class ColNamingSchemeAttribute extends XMLEnumAttribute {

	private static String name = "colnaming";
	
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
	    	if ( ! ColNamingSchemes.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = ColNamingSchemes.valueOf(value);
        }
    }
    
    public ColNamingSchemes getEnumValue() {
    	return (ColNamingSchemes)this.value;
    }

}
