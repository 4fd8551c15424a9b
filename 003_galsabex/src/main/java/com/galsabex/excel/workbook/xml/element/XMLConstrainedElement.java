/*
 * Base for elements whose text content is an enum constant rather than free text. Its enum field
 * hides the inherited String field of the same name, and the text getter returns the constant's
 * name.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;

import org.jdom.Element;

@SuppressWarnings("rawtypes")
abstract class XMLConstrainedElement extends XMLElement
{
	protected Enum elementTextContent;

	public XMLConstrainedElement(Element element, HashMap<String, XMLAttribute> mandatoryAttributes, HashMap<String, XMLAttribute> optionalAttributes)
	{
		super(element, mandatoryAttributes, optionalAttributes);
	}
	
	@Override
	protected String getElementTextContent() 
	{
		// Throws NullPointerException if the enum field has not been set yet.
		return elementTextContent.name();
	}
	
	protected Enum getElementContent()
	{
		return elementTextContent;
	}
}
