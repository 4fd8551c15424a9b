/*
 * Checks and parses an OldDB2File element that has library and file attributes and exactly one
 * kind of child, MemberAction, which is mandatory. The child is built on its own element and
 * parsed, then kept for getMemberActionElement. That getter returns null before parseElement
 * completes.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.FileAttribute;
import com.galsabex.excel.workbook.xml.attribute.LibraryAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class OldDB2FileElement extends XMLDB2FileElement {
	
	private static final String name = "OldDB2File";
	
	private MemberActionElement memberActionElement = null;
		
	public OldDB2FileElement(Element element) throws GalsabexXMLException {
		// Both attributes are mandatory, and the optional map is null.
		super(element, 
				new HashMap<String, XMLAttribute>() {{
					put(LibraryAttribute.GetName(), new LibraryAttribute());
					put(FileAttribute.GetName(), new FileAttribute());
	   			}},
	   		null);
	}
		
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(OldDB2FileElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + OldDB2FileElement.GetName() + "' element parser.");
		}
	
		super.parseAttributes();
		
		// Text directly under the element is refused, so the element may hold only comments and
		// MemberAction.
		elementTextContent = getElement().getText();
		if ((elementTextContent != null) && !elementTextContent.equals("")) {
			throw new GalsabexXMLException("'" + OldDB2FileElement.GetName() + "' element parser: Text content found.");				
		}
	
		List<Content> contents = getElement().getContent();
		
		// Comments are skipped, and text nodes and any other element name throw. A second
		// MemberAction replaces the first, because nothing counts occurrences.
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Text) {
				throw new GalsabexXMLException("'" + OldDB2FileElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");
			}
			
			else if (c instanceof Element) {
				Element e = (Element)c;
				
				if (e.getName().equals(MemberActionElement.GetName())) {
					memberActionElement = new MemberActionElement(e);
					memberActionElement.parseElement();
			
				} else {
					throw new GalsabexXMLException("'" + OldDB2FileElement.GetName() + "' element parser: Unexpected element found: '" + e.getName() + "'");
				}
			}			
		}
	
		// The check is made after the loop, so a MemberAction anywhere among the children
		// satisfies it.
		if (memberActionElement == null) {
			throw new GalsabexXMLException("'" + OldDB2FileElement.GetName() + "' element parser: mandatory content '" + MemberActionElement.GetName() + "' not found");
		}	
	}
	
	static public String GetName() {
		return name;
	}

	public MemberActionElement getMemberActionElement() {
		return memberActionElement;
	}
	
}
