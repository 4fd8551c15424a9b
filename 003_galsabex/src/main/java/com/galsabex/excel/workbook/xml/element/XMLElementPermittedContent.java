/*
 * Describes what an element may contain: whether text content is required or allowed, and which
 * child element names may appear, each with its occurrence range.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.HashMap;

public class XMLElementPermittedContent 
{
	private boolean textContentMandatory;
	/**
	 * The two text flags are stored independently, and nothing here checks that they agree with
	 * each other.
	 */
	private boolean textContentOptional;
	private HashMap<String, XMLElementOccurences> permittedElements;
	
	public XMLElementPermittedContent(boolean textContentMandatory, boolean textContentOptional, HashMap<String, XMLElementOccurences> permittedElements)
	{
		this.textContentMandatory = textContentMandatory;
		this.textContentOptional = textContentOptional;
		// A null map becomes an empty one, so lookups on the result of getPermittedElements need
		// no null check after construction.
		this.permittedElements = permittedElements == null ? new HashMap<>() : permittedElements;
	}

	public boolean isTextContentMandatory() {
		return textContentMandatory;
	}

	public void setTextContentMandatory(boolean textContentMandatory) {
		this.textContentMandatory = textContentMandatory;
	}

	public boolean isTextContentOptional() {
		return textContentOptional;
	}

	public void setTextContentOptional(boolean textContentOptional) {
		this.textContentOptional = textContentOptional;
	}

	public HashMap<String, XMLElementOccurences> getPermittedElements() {
		// Returns the map itself, so entries added through it change this description.
		return permittedElements;
	}

	public void setPermittedElements(HashMap<String, XMLElementOccurences> permittedElements) {
		// Unlike the constructor, this stores null as given, so later callers of the getter may
		// receive null.
		this.permittedElements = permittedElements;
	}
}
