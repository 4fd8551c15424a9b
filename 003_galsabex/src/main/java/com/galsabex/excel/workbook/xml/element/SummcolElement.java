/*
 * Parses a Summcol element that has a mandatory column attribute and an optional style attribute,
 * and no real content. Only comments and tolerated whitespace-like text are accepted. getColumn
 * and setColumn convert between the attribute's string value and an Integer, and getStyle returns
 * the style or null.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.ColumnAttribute;
import com.galsabex.excel.workbook.xml.attribute.StyleAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class SummcolElement extends XMLElement {

	private static final String name = "Summcol";
	
	public SummcolElement(Element element) throws GalsabexXMLException {
		// Column is mandatory and Style is optional.
		super(element, 
				new HashMap<String, XMLAttribute>() {{
					   put(ColumnAttribute.GetName(), new ColumnAttribute());
				   }},
				new HashMap<String, XMLAttribute>() {{
					   put(StyleAttribute.GetName(), new StyleAttribute());
				   }});
	}

	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(SummcolElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + SummcolElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();
		
		List<Content> contents = getElement().getContent();
		
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Text) {
				// Text is tolerated only if it is empty or a single non-word character such as one
				// newline. Longer text throws.
				final String t = ((Text)c).getValue(); 
				
				if ((t != null) && !t.equals("")) {
					if (!t.matches("^\\W$")) {
						throw new GalsabexXMLException("'" + SummcolElement.GetName() + "' element parser: Unexpected text content found: '" + t + "'");				
					}
				}
			}
			
			else {
				// Child elements, or any non-text, non-comment node, throw here.
				throw new GalsabexXMLException("'" + SummcolElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");				
			}			
		}
	}
	
	static public String GetName() {
		return name;
	}

	/**
	 * parseInt throws NumberFormatException if the attribute is not numeric; this is not wrapped
	 * in GalsabexXMLException.
	 */
	public Integer getColumn() {
		return Integer.parseInt(mandatoryAttributes.get(ColumnAttribute.GetName()).getValue());
	}
	
	/**
	 * Stores the decimal string form, so 7 becomes "7", which getColumn parses back to 7. A null
	 * argument is stored as "null", which getColumn then cannot parse.
	 */
	public void setColumn(Integer value) throws GalsabexXMLException {
		mandatoryAttributes.get(ColumnAttribute.GetName()).setValue(String.valueOf(value));
	}
	
	/**
	 * Returns null when the optional map has no style entry.
	 */
	public String getStyle() throws GalsabexXMLException {
		if (optionalAttributes.containsKey(StyleAttribute.GetName())) {
			return optionalAttributes.get(StyleAttribute.GetName()).getValue();
		}
		
		return null;
	}
	
}
