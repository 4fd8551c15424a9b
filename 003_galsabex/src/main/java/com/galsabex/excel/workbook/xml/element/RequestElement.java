/*
 * Wraps a Request element with mandatory id and purpose attributes and an empty optional map, and
 * does no checking of its content. parseElement checks the element name, parses the attributes and
 * stores the element's content list as it is, for the caller to interpret.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.IdAttribute;
import com.galsabex.excel.workbook.xml.attribute.PurposeAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Content;
import org.jdom.Element;

public class RequestElement extends XMLElement {

	private static final String name = "Request";

	private List<Content> contents; // Accepts any content regardless of type
	
	public RequestElement(Element element) throws GalsabexXMLException {
		super(element, 
				new HashMap<String, XMLAttribute>() {{
					   put(IdAttribute.GetName(), new IdAttribute());
					   put(PurposeAttribute.GetName(), new PurposeAttribute());
				   }},
				new HashMap<String, XMLAttribute>());
	}
	
	static public String GetName() {
		return name;
	}

	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(RequestElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + RequestElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();

		// Comments, text and child elements are all kept unfiltered, and getContents returns null
		// until this line has run.
		contents = getElement().getContent();		
	}

	/**
	 * Reads the value held in the mandatory map entry, which parseAttributes fills from the
	 * element.
	 */
	public String getId() throws GalsabexXMLException {
		return mandatoryAttributes.get(IdAttribute.GetName()).getValue();
	}

	public String getPurpose() throws GalsabexXMLException {
		return mandatoryAttributes.get(PurposeAttribute.GetName()).getValue();
	}

	public List<Content> getContents() {
		return contents;
	}
	
}
