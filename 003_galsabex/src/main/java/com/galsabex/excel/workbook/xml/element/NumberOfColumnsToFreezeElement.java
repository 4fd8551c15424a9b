/*
 * Parses a NumberOfColumnsToFreeze element holding one integer text node that must be at least 1.
 * The value defaults to 1 when the text is empty or absent. There are no attributes and no upper
 * bound, and child elements throw. getColumnsToFreeze is meaningful only after parseElement.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class NumberOfColumnsToFreezeElement extends XMLElement {

	private static final String name = "NumberOfColumnsToFreeze";
	private static final int DefaultValue = 1;

	private Integer columnsToFreeze = null;
	
	public NumberOfColumnsToFreezeElement(Element element) {
		super(element, null, null);
	}
	
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(NumberOfColumnsToFreezeElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + NumberOfColumnsToFreezeElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();
		
		List<Content> contents = getElement().getContent();
		
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Text) {
				
				// A second text node throws here, outside the try, so this specific message is
				// kept.
				if (columnsToFreeze != null) {
					throw new GalsabexXMLException("'" + NumberOfColumnsToFreezeElement.GetName() + "' element parser: Unexpected additional text content found");				
				}
				
				// A failure in this block, including the lower-bound check, surfaces as 'is
				// invalid'. For example, "0" parses but is below one, so the caller sees "'0' is
				// invalid".
				try {
					final String t = ((Text)c).getValue(); 
					
					if ((t == null) || (t.equals(""))) {
						columnsToFreeze = DefaultValue;
					} else {
						columnsToFreeze = Integer.parseInt(t);
					}	
			
					if (columnsToFreeze < 1) {
						throw new GalsabexXMLException("NumberOfColumnsToFreeze '" + columnsToFreeze + "' is less than one");						
					}
					
				} catch (Exception e) {
					throw new GalsabexXMLException("NumberOfColumnsToFreeze '" + ((Text)c).getValue() + "' is invalid");				
				}
			}
			
			else {
				throw new GalsabexXMLException("'" + NumberOfColumnsToFreezeElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");
			}			
		}
	
		// This covers <NumberOfColumnsToFreeze/> with no text node and gives the default of 1.
		if (columnsToFreeze == null) {
			columnsToFreeze = DefaultValue;
		}
	}
	
	static public String GetName() {
		return name;
	}

	/**
	 * Unboxing a null Integer throws NullPointerException if parseElement has not run.
	 */
	public int getColumnsToFreeze() {
		return columnsToFreeze;
	}

}
