/*
 * Holds the XML attribute "value" as a BlankCellsChoices constant: setValue clears it on null,
 * rejects names that BlankCellsChoices.contains does not accept with GalsabexXMLException, and
 * otherwise stores the valueOf constant in the Enum field inherited from XMLEnumAttribute, which
 * getEnumValue casts back and the inherited getValue reports by name, or as "" when unset.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.BlankCellsChoices;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class BlankCellsValueAttribute extends XMLEnumAttribute {

	private static String name = "value";
	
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
	    	if ( ! BlankCellsChoices.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = BlankCellsChoices.valueOf(value);
        }
    }
    
    public BlankCellsChoices getEnumValue() {
    	return (BlankCellsChoices)this.value;
    }

}
