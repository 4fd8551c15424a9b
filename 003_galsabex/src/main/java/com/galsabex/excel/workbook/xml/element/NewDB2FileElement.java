/*
 * Checks and parses a NewDB2File element that carries library and file attributes and must hold
 * MemberAction, MemberSize and Columns children in any order. Each child is handed to its own
 * element class, constructed on that child and then parsed, and the result is kept for the
 * getters. The getters return null until parseElement has completed without throwing.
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

public class NewDB2FileElement extends XMLDB2FileElement {
	
	private static final String name = "NewDB2File";
	
	private MemberActionElement memberActionElement = null;
	private MemberSizeElement memberSizeElement = null;
	private ColumnsElement columnsElement = null;
		
	public NewDB2FileElement(Element element) throws GalsabexXMLException {
		// Library and file both go in the mandatory map, and the optional map is null, so no
		// optional attributes are declared.
		super(element, 
				new HashMap<String, XMLAttribute>() {{
					put(LibraryAttribute.GetName(), new LibraryAttribute());
					put(FileAttribute.GetName(), new FileAttribute());
	   			}},
				null);
	}
		
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(NewDB2FileElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + NewDB2FileElement.GetName() + "' element parser.");
		}

		super.parseAttributes();
		
		// Any direct text under the element is rejected before the children are looked at. For
		// example, the "abc" in <NewDB2File>abc<MemberAction/></NewDB2File> fails here.
		elementTextContent = getElement().getText();
		if ((elementTextContent != null) && !elementTextContent.equals("")) {
			throw new GalsabexXMLException("'" + NewDB2FileElement.GetName() + "' element parser: Text content found.");				
		}
		
		List<Content> contents = getElement().getContent();
		
		// Comments are skipped, and text nodes or element names other than the three known ones
		// throw. A repeated known child is parsed again and replaces the one stored before it,
		// because there is no duplicate check.
		for (int i=0; i<contents.size(); i++) {
			Content c = contents.get(i);
			if (c instanceof Comment) {
				continue;
			}
			
			else if (c instanceof Text) {
				throw new GalsabexXMLException("'" + NewDB2FileElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");
			}
			
			else if (c instanceof Element) {
				Element e = (Element)c;
				
				if (e.getName().equals(MemberActionElement.GetName())) {
					memberActionElement = new MemberActionElement(e);
					memberActionElement.parseElement();
				}

				else if (e.getName().equals(MemberSizeElement.GetName())) {
					memberSizeElement = new MemberSizeElement(e);
					memberSizeElement.parseElement();
				}
				
				else if (e.getName().equals(ColumnsElement.GetName())) {
					columnsElement = new ColumnsElement(e);
					columnsElement.parseElement();
				}
				
				else {
					throw new GalsabexXMLException("'" + NewDB2FileElement.GetName() + "' element parser: Unexpected element found: '" + e.getName() + "'");
				}
			}			
		}
	
		// These checks run after the loop so that the children can appear in any order, and
		// together they make all three children mandatory.
		if (memberActionElement == null) {
			throw new GalsabexXMLException("'" + NewDB2FileElement.GetName() + "' element parser: mandatory content '" + MemberActionElement.GetName() + "' not found");
		}
		
		if (memberSizeElement == null) {
			throw new GalsabexXMLException("'" + NewDB2FileElement.GetName() + "' element parser: Mandatory content '" + MemberSizeElement.GetName() + "' not found");
		}
		
		if (columnsElement == null) {
			throw new GalsabexXMLException("'" + NewDB2FileElement.GetName() + "' element parser: Mandatory content '" + ColumnsElement.GetName() + "' not found");
		}
	}
		
	
	static public String GetName() {
		return name;
	}
	
	public MemberActionElement getMemberActionElement() {
		return memberActionElement;
	}

	public MemberSizeElement getMemberSizeElement() {
		return memberSizeElement;
	}
	
	public ColumnsElement getColumnsElement() {
		return columnsElement;
	}
	
}
