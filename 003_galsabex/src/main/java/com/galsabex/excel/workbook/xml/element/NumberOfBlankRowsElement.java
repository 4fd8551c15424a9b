/*
 * Parses a NumberOfBlankRows element whose only allowed content is one integer text node from 0 to
 * 100. The value defaults to 0 when the text is empty or the element has none. No attributes are
 * declared and child elements throw. The value is read through getNumberOfBlankRows after
 * parseElement has run.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class NumberOfBlankRowsElement extends XMLElement {

	private static final String name = "NumberOfBlankRows";
	private static final int DefaultValue = 0;
	
	private Integer blankRows = null;
	
	public NumberOfBlankRowsElement(Element element) {
		super(element, null, null);
	}
	
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(NumberOfBlankRowsElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + NumberOfBlankRowsElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();
		
		List<Content> contents = getElement().getContent();
		
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Text) {
				
				// A second text node, such as text split by a comment in 3<!--x-->4, is rejected
				// here. This check sits outside the try, so its own message reaches the caller.
				if (blankRows != null) {
					throw new GalsabexXMLException("'" + NumberOfBlankRowsElement.GetName() + "' element parser: Unexpected additional text content found");				

				}
				
				// Every exception inside this block is replaced by the generic 'is invalid'
				// message, including the range checks below. For example, "101" fails the upper
				// bound and is reported as "'101' is invalid", just as "abc" is when parseInt
				// fails.
				try {
					final String t = ((Text)c).getValue(); 
					
					if ((t == null) || (t.equals(""))) {
						blankRows = DefaultValue;
					} else {
						blankRows = Integer.parseInt(t);
					}	
					
					if (blankRows < 0) {
						throw new GalsabexXMLException("NumberOfBlankRows '" + blankRows + "' is less than zero");						
					}
					
					if (blankRows > 100) {
						throw new GalsabexXMLException("NumberOfBlankRows '" + blankRows + "' is more than the maximum of 100 rows");						
					}
				
				} catch (Exception e) {
					throw new GalsabexXMLException("NumberOfBlankRows '" + ((Text)c).getValue() + "' is invalid");				
				}
			}
			
			else {
				throw new GalsabexXMLException("'" + NumberOfBlankRowsElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");
			}			
		}
	
		// This handles an element with no text node at all, such as <NumberOfBlankRows/>.
		if (blankRows == null) {
			blankRows = DefaultValue;
		}
	}
	
	static public String GetName() {
		return name;
	}
	
	/**
	 * Unboxes the Integer, so calling this before parseElement throws NullPointerException.
	 */
	public int getNumberOfBlankRows() {
		return blankRows;
	}
	
	static public int GetDefault() {
		return DefaultValue;
	}
	
}
