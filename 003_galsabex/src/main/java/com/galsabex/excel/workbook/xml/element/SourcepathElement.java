/*
 * Parses a Sourcepath element whose text is a required source path, with an optional Opw
 * attribute. parseElement rejects empty text and any child element. getSourcepath returns the
 * stored text, and getOpenPassword returns the attribute value or null.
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

public class SourcepathElement extends XMLElement {

	private static final String name = "Sourcepath";
	
	public SourcepathElement (Element element) throws GalsabexXMLException {
		// There are no mandatory attributes, and Opw is the only optional one.
		super(element, 
				null,
				new HashMap<String, XMLAttribute>() {{
					   put(OpwAttribute.GetName(), new OpwAttribute());
				   }});
	}
	
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(SourcepathElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + SourcepathElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();
		
		// The path must be non-empty text, for example <Sourcepath>in.xlsx</Sourcepath>. An empty
		// element fails here before the content loop runs.
		elementTextContent = getElement().getText();
		if ((elementTextContent == null) || elementTextContent.equals("")) {
			throw new GalsabexXMLException("'" + SourcepathElement.GetName() + "' element parser: No text content found.");				
		}
		
		List<Content> contents = getElement().getContent();
		
		// Any number of text and comment nodes may appear, and the first node of any other kind,
		// such as a child element, throws.
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			
			if (c instanceof Comment)
				continue;
			
			if (c instanceof Text)
				continue;
				
			throw new GalsabexXMLException("'" + SourcepathElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");				
		}
	}
	
	static public String GetName() {
		return name;
	}

	public String getSourcepath() {
		return getElementTextContent();
	}

	/**
	 * Returns null when the optional map has no entry for Opw.
	 */
	public String getOpenPassword() throws GalsabexXMLException {
		if (optionalAttributes.containsKey(OpwAttribute.GetName())) {
			return optionalAttributes.get(OpwAttribute.GetName()).getValue();
		}
		
		return null;
	}
	
}
