/*
 * Parses a HeaderRow element that carries a single mandatory integer attribute and no child
 * elements. parseElement checks the element name, reads the attribute through the base class, and
 * accepts only comments and trivial text as content. After parsing, getValue returns the
 * attribute's integer.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.ConstrainedValueIntegerAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class HeaderRowElement extends XMLElement {
	private static final String name = "HeaderRow";
		
	public HeaderRowElement(Element element) throws GalsabexXMLException {
		super(element,
				// Mandatory attributes
				new HashMap<String, XMLAttribute>() {{
					put(ConstrainedValueIntegerAttribute.GetName(), new ConstrainedValueIntegerAttribute(1, 100));				
					}},
		
				// No optional attributes
				null);
	}
	
	static public String GetName() {
		return name;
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
			} else if (content instanceof Text) {
				String text = ((Text) content).getValue();
				
				// Only empty text or a single non-word character, such as one newline, is allowed;
				// any other text throws.
				if ((text != null) && (! text.equals("")) && (! text.matches("^\\W$"))) {
					throw new GalsabexXMLException("'"
							+ name
							+ "' element parser: Unexpected text content found: '"
							+ text + "'");
				}
			} else {
				// Child elements and every other kind of content are rejected here, since a
				// HeaderRow has no nested structure.
				throw new GalsabexXMLException("'"
						+ name
						+ "' element parser: Unexpected content found: '"
						+ content.getClass().getName() + "'");
			}
		}
		
		return;
	}
	
	public Integer getValue() {
		// Returns the value held by the ConstrainedValueIntegerAttribute that the constructor
		// placed in the mandatory map; it is read by parseAttributes during parseElement.
		return ((ConstrainedValueIntegerAttribute)
				mandatoryAttributes.get(ConstrainedValueIntegerAttribute.GetName())).getIntegerValue();
	}
}
