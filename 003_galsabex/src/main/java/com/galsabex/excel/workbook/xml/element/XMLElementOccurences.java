/*
 * Holds the allowed count range for one kind of child element together with the list of child
 * elements collected for it.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * This class defines the occurences of an element.
 */
public class XMLElementOccurences
{
	private int minOccurs;
	private Integer maxOccurs;
	private ArrayList<Element> elements;
	
	public XMLElementOccurences(int minOccurs, Integer maxOccurs)
	{
		this.elements = new ArrayList<Element>();
		// Input (-2, null) gives 0 to Integer.MAX_VALUE, and (3, 1) gives 3 to 3, since a maximum
		// below the minimum is raised to it.
		this.minOccurs = Math.max(minOccurs, 0); // no negative numbers allowed.
		this.maxOccurs = maxOccurs == null ? Integer.MAX_VALUE : Math.max(maxOccurs, this.minOccurs);
	}
	
	public int getMinOccurs()
	{
		return this.minOccurs;
	}
	
	public int getMaxOccurs()
	{
		return this.maxOccurs == null ? Integer.MAX_VALUE : this.maxOccurs;
	}
	
	public void addElement(Element element)
	{
		this.elements.add(element);
	}
	
	public ArrayList<Element> getElements()
	{
		// Returns the internal list itself, so changes made by callers are seen here.
		return this.elements;
	}
}
