/*
 * Parses the Footer element, which has no mandatory attributes and one optional Drop attribute,
 * and exposes the drop as an integer. parseElement checks the element name and attributes. It then
 * allows only comments and single-character non-word text inside, and otherwise throws with the
 * offending text or node type.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.DropAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class FooterElement extends XMLElement {
	private final static String name="Footer";

	public FooterElement(Element element) throws GalsabexXMLException {
		super(element
				, null
				, new HashMap<String, XMLAttribute>() {{
				// Drop is limited to 0 through 100, with a default of 0.
				put(DropAttribute.GetName(),  new DropAttribute(0, 100, 0));
			}}
		);
	}
	
	public static String GetName() {
		return name;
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
		String s;
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			if (c instanceof Text) {
				s=((Text)c).getValue();
				if (s==null)
					continue;
				if (s.equals(""))
					continue;
				// A lone non-word character such as one newline is tolerated; indented or longer
				// whitespace is not, and throws below.
				if (s.matches("^\\W$"))
					continue;
			}
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected "+
					(c instanceof Text
							? "text content"
							: "content")+" found: '"+
							(c instanceof Text
								? ((Text)c).getValue()
								: c.getClass().getName()
							)+"'");
		}
	}
	
	public Integer getValue() {
		return null;
	}
	
	/**
	 * Parses the attribute's string with Integer.valueOf when a Drop entry is in the optional map,
	 * otherwise returns null.
	 */
	public Integer getDropValue() {
		if (this.optionalAttributes.containsKey(DropAttribute.GetName()))
			return Integer.valueOf(this.optionalAttributes.get(DropAttribute.GetName()).getValue());
		return null;
	}
}
