/*
 * Parses the ConvertFormulae element, which holds a single mandatory Y/N value attribute and no
 * content other than comments. parseElement checks the element name and attributes and throws on
 * any text or child element. isConvertingFormulae then reports whether that value is Y.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.OpwAttribute;
import com.galsabex.excel.workbook.xml.attribute.ValueYNAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class ConvertFormulaeElement extends XMLElement {
	private final static String name="ConvertFormulae";
	
	/**
	 * The only registered attribute goes in the mandatory map; the optional map is passed as null.
	 */
	public ConvertFormulaeElement(Element element) throws GalsabexXMLException {
		super(element
				, new HashMap<String, XMLAttribute>(){{
					put(ValueYNAttribute.GetName(), new ValueYNAttribute());
				}}
				, null
		);
	}

	@Override
	public void parseElement() throws GalsabexXMLException {
		if (this.getElement()==null)
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		if (!this.getElement().getName().equals(name))
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		super.parseAttributes();
		List<Content> contentList = this.getElement().getContent();
		Content c;
		// Even whitespace-only text throws, so the element must be empty or hold only comments.
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected content found: '"+c.getClass().getName()+"'");
		}
	}

	public static String GetName() {
		return name;
	}
	
	public boolean isConvertingFormulae() {
		// Compared case-insensitively, so y and Y both give true and every other value gives
		// false.
		return this.mandatoryAttributes.get(ValueYNAttribute.GetName()).getValue().equalsIgnoreCase("Y");
	}
	
	public String getOpenPassword() throws GalsabexXMLException {
		if (this.optionalAttributes.containsKey(OpwAttribute.GetName()))
			return this.optionalAttributes.get(OpwAttribute.GetName()).getValue();
		return null;
	}
}
