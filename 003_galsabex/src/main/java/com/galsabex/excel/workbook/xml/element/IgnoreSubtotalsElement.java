/*
 * Parses an IgnoreSubtotals element that holds one mandatory Y/N attribute and exposes it as a
 * boolean. parseElement checks the name, reads the attribute through the base class, and then
 * rejects any content except comments.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.ValueYNAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class IgnoreSubtotalsElement extends XMLElement {
	private static final String name = "IgnoreSubtotals";
		
	public IgnoreSubtotalsElement(Element element) throws GalsabexXMLException {
		super(element,
				// Mandatory attributes
				new HashMap<String, XMLAttribute>() {{
					put(ValueYNAttribute.GetName(), new ValueYNAttribute());		
					}},
		
				// No optional attributes
				null);
	}
	
	public void parseElement() throws GalsabexXMLException {
		// Sanity check
		if ((getElement() == null) || (! (getElement().getName().equals(name)))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + name + "' element parser.");
		}
		
		// Get the attributes
		super.parseAttributes();
		
		// Get the contents
		List<Content> contents = getElement().getContent();
		for (int i = 0; i < contents.size(); i++) {
			Content content = contents.get(i);
			if (content instanceof Comment) {
				// Can just ignore this
			} else {
				// Unlike some sibling parsers, this one tolerates no text, so even a newline
				// between the opening and closing tags fails; the element must be empty or
				// self-closing.
				throw new GalsabexXMLException("'"
						+ name
						+ "' element parser: Unexpected content found: '"
						+ content.getClass().getName() + "'");
			}
		}

		return;
	}
	
	static public String GetName() {
		return name;
	}
	
	public boolean isIgnoringSubtotals() {
		// The comparison ignores case, so "y" and "Y" give true and every other value gives false.
		return (mandatoryAttributes.get(ValueYNAttribute.GetName()).getValue().equalsIgnoreCase("Y"));
	}
}
