/*
 * Base for elements that carry a library and a file attribute. Both values are read from the
 * mandatory-attribute map, which parseAttributes fills from the JDOM element.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.FileAttribute;
import com.galsabex.excel.workbook.xml.attribute.LibraryAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;

import org.jdom.Element;

public abstract class XMLDB2FileElement extends XMLElement
{
	public XMLDB2FileElement(Element element, HashMap<String, XMLAttribute> mandatoryAttributes, HashMap<String, XMLAttribute> optionalAttributes)
	{
		super(element, mandatoryAttributes, optionalAttributes);
	}
	
	public String getLibraryAttributeValue() throws GalsabexXMLException
	{
		// Looks the attribute up by the name its attribute class reports. If that name is not a
		// key in the mandatory map, get returns null and this throws NullPointerException. The
		// value is only filled once parseAttributes has run.
		return mandatoryAttributes.get(LibraryAttribute.GetName()).getValue();
	}
	
	public String getFileAttributeValue() throws GalsabexXMLException
	{
		return mandatoryAttributes.get(FileAttribute.GetName()).getValue();
	}
}
