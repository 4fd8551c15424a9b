/*
 * Bounded integer attribute "drop" preset at construction: the default goes through the same range
 * check as any later value, so a default outside minValue..maxValue makes the constructor throw,
 * and a null default leaves it unset.
 */
package com.galsabex.excel.workbook.xml.attribute;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

public class DropAttribute extends XMLConstrainedIntegerAttribute {
	
	private static final String name = "drop";
	
	public static String GetName() {
		return name;
	}
	
	@Override protected String getName() { return name; }
	
	public DropAttribute(Integer minValue, Integer maxValue, Integer defaultValue) throws GalsabexXMLException {
		super(minValue, maxValue);
		super.setValue((defaultValue == null ? null : defaultValue.toString()));
	}
}
