/*
 * Parses a Worksheet element whose single text node is taken as the worksheet name. It has no
 * attributes, and child elements or a second text node throw. getWorksheetName returns the stored
 * name, which is null before parseElement.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class WorksheetElement extends XMLElement {

	private static final String name = "Worksheet";

	private String worksheetName = null;
	
	public WorksheetElement(Element element) {
		super(element, null, null);
	}
	
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(WorksheetElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + WorksheetElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();
		
		List<Content> contents = getElement().getContent();
		
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Text) {
				
				// Text split by a comment gives two text nodes and is rejected here.
				if (worksheetName != null) {
					throw new GalsabexXMLException("'" + WorksheetElement.GetName() + "' element parser: Unexpected additional text content found");				

				}
				
				// Takes the raw text unchanged, so any surrounding whitespace becomes part of the
				// name.
				worksheetName = ((Text)c).getText(); 
			}
			
			else {
				throw new GalsabexXMLException("'" + WorksheetElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");
			}			
		}
	
		// An element with no text node, such as <Worksheet/>, fails here.
		if (worksheetName == null) {
			throw new GalsabexXMLException("'" + WorksheetElement.GetName() + "' element parser: mandatory content not found");
		}
	}
	
	static public String GetName() {
		return name;
	}

	public String getWorksheetName() {
		return worksheetName;
	}
	
}
