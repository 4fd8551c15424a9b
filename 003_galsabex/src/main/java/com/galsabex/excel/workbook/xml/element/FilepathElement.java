/*
 * Parses the Filepath element, whose non-empty text is the path and whose optional Opw attribute
 * supplies an open password. parseElement checks the element name and attributes, stores the
 * element's text, insists it is not empty, and then rejects child elements while allowing text and
 * comments. getFilepath and getOpenPassword read the stored values back.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.OpwAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class FilepathElement extends XMLElement {
	private final static String name="Filepath";

	public FilepathElement(Element element) throws GalsabexXMLException {
		super(element, null,
				new HashMap<String, XMLAttribute>(){{
					put(OpwAttribute.GetName(), new OpwAttribute());
				}}
		);
	}

	@Override
	public void parseElement() throws GalsabexXMLException {
		if (this.getElement()==null)
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		if (!this.getElement().getName().equals(name))
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		super.parseAttributes();
		this.elementTextContent=this.getElement().getText();
		// Only null or empty text is rejected; whitespace-only text passes as a path.
		if (this.elementTextContent==null || this.elementTextContent.equals("")) {
			throw new GalsabexXMLException("'"+name+"' element parser: No text content found.");
		}
		List<Content> contentList = this.getElement().getContent();
		Content c;
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			if (c instanceof Text)
				continue;
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected content found: '"+c.getClass().getName()+"'");
		}
	}

	public static String GetName() {
		return name;
	}
	
	public String getFilepath() {
		return this.getElementTextContent();
	}
	
	/**
	 * Returns the raw attribute value when an Opw entry is in the optional map, otherwise null.
	 */
	public String getOpenPassword() throws GalsabexXMLException {
		if (this.optionalAttributes.containsKey(OpwAttribute.GetName()))
			return this.optionalAttributes.get(OpwAttribute.GetName()).getValue();
		return null;
	}
}
