/*
 * Holds the XML attribute "name" as a SubTotalFunctions constant: setValue clears it on null,
 * rejects names that SubTotalFunctions.contains does not accept with GalsabexXMLException, and
 * otherwise stores the valueOf constant in the Enum field from XMLEnumAttribute, which
 * getEnumValue casts back and the inherited getValue reports by name, or as "" when unset.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.SubTotalFunctions;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class SummaryFunctionNameAttribute extends XMLEnumAttribute {

	private static String name = "name";
	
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
	    	if ( ! SubTotalFunctions.contains(value)) {
	    		throw new GalsabexXMLException("Attribute '" + name + "': invalid value '" + value + "'");
	    	}
	    	this.value = SubTotalFunctions.valueOf(value);
        }
    }
    
    public SubTotalFunctions getEnumValue() {
    	return (SubTotalFunctions)this.value;
    }

}
