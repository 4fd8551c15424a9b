/*
 * Checked exception the element parsers throw, carrying only a message.
 */
package com.galsabex.excel.workbook.xml.element;

public class GalsabexXMLException extends Exception {
	public GalsabexXMLException(String errorMessage) {
		super(errorMessage);
	}
}
