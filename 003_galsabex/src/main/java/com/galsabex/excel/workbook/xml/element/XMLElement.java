/*
 * Base for wrappers around a JDOM element that check its attributes against two maps of expected
 * attributes, keyed by attribute name. Subclasses pass the maps to the constructor.
 * parseAttributes then copies each attribute value of the element into the matching map entry, and
 * rejects unknown names and mandatory entries left empty. Parsing of the element itself is left to
 * subclasses through parseElement.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

abstract class XMLElement
{
	private Element element;
	protected HashMap<String, XMLAttribute> mandatoryAttributes;
	protected HashMap<String, XMLAttribute> optionalAttributes;
	protected String elementTextContent;
	
	public XMLElement(Element element,  
					  HashMap<String, XMLAttribute> mandatoryAttributes,
					  HashMap<String, XMLAttribute> optionalAttributes)
	{
		this.element = element;
		// Null maps become empty maps, so parseAttributes needs no null checks. With an empty
		// mandatory map, no attribute is required.
		this.mandatoryAttributes = mandatoryAttributes == null ? new HashMap<>() : mandatoryAttributes;
		this.optionalAttributes = optionalAttributes == null ? new HashMap<>() : optionalAttributes;
	}
	
	protected void parseAttributes() throws GalsabexXMLException
	{
		// First parse the attributes.
		@SuppressWarnings("rawtypes")
		List attrList = getElement().getAttributes();
		for(int a = 0; a < attrList.size(); a++)
		{
			Attribute attr = (Attribute)attrList.get(a);
			
			// The mandatory map is checked first, so a name present in both maps only fills the
			// mandatory entry.
			if(mandatoryAttributes.containsKey(attr.getName()))
			{
				mandatoryAttributes.get(attr.getName()).setValue(attr.getValue());
			}
			else if(optionalAttributes.containsKey(attr.getName()))
			{
				optionalAttributes.get(attr.getName()).setValue(attr.getValue());
			}
			else
			{
				throw new GalsabexXMLException("'" + getElement().getName() + "' element parser: Unexpected attribute found: '" + attr.getName() +"'");
			}
		}
		
		// Now check the mandatory attributes.
		for(String key : mandatoryAttributes.keySet())
		{
			String attrValue = mandatoryAttributes.get(key).getValue();
			// An attribute given as an empty string counts as missing, the same as an absent one.
			if(attrValue == null || attrValue.equals(""))
			{
				throw new GalsabexXMLException("'"+ getElement().getName() + "' element parser: Mandatory attribute is missing: '" + key + "'");
			}
		}
	}
	
	public abstract void parseElement() throws GalsabexXMLException;
	protected String getElementTextContent()
	{
		return elementTextContent;
	};
	
	public static String GetName() throws GalsabexXMLException
	{
		// Static methods are not overridden, so a call made through XMLElement itself reaches this
		// method and throws.
		throw new GalsabexXMLException("No 'name' defined.");
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}
}
