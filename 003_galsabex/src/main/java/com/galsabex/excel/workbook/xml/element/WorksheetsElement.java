/*
 * Parses a Worksheets container that must hold one or more Worksheet children. Each child is
 * parsed by WorksheetElement and collected in document order. Comments are skipped, and other
 * elements and any text node throw.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class WorksheetsElement extends XMLElement {

	private static final String name = "Worksheets";

	private ArrayList<WorksheetElement> worksheetElements = new ArrayList<WorksheetElement>();
	
	public WorksheetsElement(Element element) {
		super(element, null, null);
	}
	
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(WorksheetsElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + WorksheetsElement.GetName() + "' element parser.");
		}
		
		super.parseAttributes();
		
		List<Content> contents = getElement().getContent();
		
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			// Unlike several sibling parsers, this one has no text branch, so every text node
			// falls through to the final exception.
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Element) {
				Element e = (Element)c;
				
				if (e.getName().equals(WorksheetElement.GetName())) {
					// A child that fails its own parse aborts this parse, and nothing is added for
					// it.
					WorksheetElement worksheetElement = new WorksheetElement(e);
					worksheetElement.parseElement();

					worksheetElements.add(worksheetElement);
				}
				
				else {
					throw new GalsabexXMLException("'" + WorksheetsElement.GetName() + "' element parser: Unexpected element found: '" + e.getName() + "'");
				}
			}

			else {
				throw new GalsabexXMLException("'" + WorksheetsElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");
			}
		}
	
		// This makes at least one Worksheet mandatory, and duplicate names are not checked.
		if (worksheetElements.isEmpty()) {
			throw new GalsabexXMLException("'" + WorksheetsElement.GetName() + "' element parser: mandatory '" + WorksheetElement.GetName() + "' element(s) not found");
		}
	}
	
	static public String GetName() {
		return name;
	}

	/**
	 * Returns the stored list itself, which is empty before parseElement.
	 */
	public ArrayList<WorksheetElement> getWorksheetElements() {
		return worksheetElements;
	}
	
}
