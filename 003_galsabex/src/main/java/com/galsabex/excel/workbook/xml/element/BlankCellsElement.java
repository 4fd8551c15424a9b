/*
 * Validates a BlankCells XML element and exposes how blank cells are to be treated. The
 * constructor registers one mandatory enumerated attribute. parseElement checks that the wrapped
 * JDOM element exists and has this name, parses the attributes, and then rejects every child node
 * except comments. getBlankCellTreatment reads the parsed attribute back as a BlankCellsChoices
 * value.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.BlankCellsChoices;
import com.galsabex.excel.workbook.xml.attribute.BlankCellsValueAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLEnumAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class BlankCellsElement extends XMLElement {
	private final static String name="BlankCells";

	public BlankCellsElement(Element element) throws GalsabexXMLException {
		super(element, 		
				new HashMap<String, XMLAttribute>(){{
					put(BlankCellsValueAttribute.GetName(), new BlankCellsValueAttribute());
				}}, null);
	}

	@Override
	public void parseElement() throws GalsabexXMLException {
		if (this.getElement()==null)
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		if (!this.getElement().getName().equals(name))
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		super.parseAttributes();
		List<Content> contentList = this.getElement().getContent();
		Content c;
		// Any text node, even a lone newline, makes this throw, so the element must be written
		// empty or hold only comments.
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected content found: '"+c.getClass().getName()+"'");
		}
	}

	public static String GetName() {
		return name;
	}
	
	public BlankCellsChoices getBlankCellTreatment() throws GalsabexXMLException {
		// Looks the attribute up by its registered name and casts its generic enum value to the
		// BlankCellsChoices type.
		return (BlankCellsChoices)((XMLEnumAttribute)this.mandatoryAttributes.get(BlankCellsValueAttribute.GetName())).getEnumValue();
	}
}
