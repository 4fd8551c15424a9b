/*
 * Parses a Level element: a mandatory break-column attribute, optional style and hide-after
 * attributes, and one or more Function children. parseElement reads the attributes first. It then
 * parses each Function child in order, rejecting any whose summary columns include this level's
 * break column, and finally requires at least one Function. The resulting list drives
 * isSafeForBreakColumn, which tests whether a given column can act as a break column given the
 * summary functions applied to it here.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.BreakcolAttribute;
import com.galsabex.excel.workbook.xml.attribute.HideafterAttribute;
import com.galsabex.excel.workbook.xml.attribute.StyleAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLConstrainedIntegerAttribute;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class LevelElement extends XMLElement {
	private static final String name = "Level";
	
	/**
	 * Filled by parseElement in document order. The same list object is returned by
	 * getFunctionElements.
	 */
	private final LinkedList<FunctionElement> functionElements = new LinkedList<FunctionElement>();
		
	public LevelElement(Element element) throws GalsabexXMLException {
		super(element,
				// Mandatory attributes
				new HashMap<String, XMLAttribute>() {{
					put(BreakcolAttribute.GetName(), new BreakcolAttribute(1, null));
				}},
		
				// Optional attributes
				new HashMap<String, XMLAttribute>() {{
					put(StyleAttribute.GetName(), new StyleAttribute());
					put(HideafterAttribute.GetName(), new HideafterAttribute());
				}});
	}
	
	public void parseElement() throws GalsabexXMLException {
		// Sanity check
		if ((getElement() == null) || (! (getElement().getName().equals(name)))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + name + "' element parser.");
		}
		
		// Get the attributes
		super.parseAttributes();
		
		// Get the contents
		List<Content> contents = getElement().getContent();
		for (int i = 0; i < contents.size(); i++) {
			Content content = contents.get(i);
			if (content instanceof Comment) {
				// Can just ignore this
			} else if (content instanceof Text) {
				String text = ((Text) content).getValue();
				
				// Text passes only when it is empty or a single non-word character; any other text
				// throws.
				if ((text != null) && (! text.equals("")) && (! text.matches("^\\W$"))) {
					throw new GalsabexXMLException("'"
							+ name
							+ "' element parser: Unexpected text content found: '"
							+ text + "'");
				}
			} else if (content instanceof Element) {
				Element child = ((Element) content);
				
				if (child.getName().equals(FunctionElement.GetName())) {
					FunctionElement childElement = new FunctionElement(child);
					childElement.parseElement();
					// getBreakCol reads the attribute parsed before this loop, which is why
					// attributes must be parsed first. For example, break column 2 with a Function
					// summarising columns 2 and 5 throws here.
					if (childElement.summaryColumnsContains(getBreakCol())) {
						throw new GalsabexXMLException("'"
								+ name
								+ "' element parser: Break column " + getBreakCol() + " cannot be summarised");
					}
					functionElements.add(childElement);
				} else {
					throw new GalsabexXMLException("'"
							+ name
							+ "' element parser: Unexpected element found: '"
							+ child.getName() + "'");
				}
			} else {
				throw new GalsabexXMLException("'"
						+ name
						+ "' element parser: Unexpected content found: '"
						+ content.getClass().getName() + "'");
			}
		}
		
		// Check that the mandatory elements are present
		if ((functionElements == null) || (functionElements.isEmpty())) {
			// A Level with no Function child is invalid even when its attributes are correct.
			throw new GalsabexXMLException("'" + name
					+ "' element parser: mandatory content '"
					+ FunctionElement.GetName() + "' not found");
		}
		
		return;
	}
	
	static public String GetName() {
		return name;
	}
	
	public LinkedList<FunctionElement> getFunctionElements() {
		return functionElements;
	}
	
	public Integer getBreakCol() {
		return ((XMLConstrainedIntegerAttribute) mandatoryAttributes.get(BreakcolAttribute
				.GetName())).getIntegerValue();
	}
	
	public String getStyle() {
		// Returns null when the key is absent from the optional map; otherwise returns the
		// attribute's string value.
		if (optionalAttributes.containsKey(StyleAttribute.GetName())) {
			return optionalAttributes.get(StyleAttribute.GetName()).getValue();
		}

		return null;
	}
	
	public String getHideAfter() {
		// Uses the same lookup as getStyle, applied to the hide-after attribute.
		if (optionalAttributes.containsKey(HideafterAttribute.GetName())) {
			return optionalAttributes.get(HideafterAttribute.GetName()).getValue();
		}

		return null;
	}

	/**
	 * Returns false as soon as one Function that summarises breakColumn uses a summary function
	 * whose isSafeInBreakColumn is false. A column that no Function summarises counts as safe. For
	 * this level's own break column the result is always true after parseElement, since
	 * parseElement rejects such Functions.
	 */
	boolean isSafeForBreakColumn(Integer breakColumn) throws GalsabexXMLException {
		for (FunctionElement function : functionElements) {
			if (function.summaryColumnsContains(breakColumn)) {
				if (! function.getSummaryFunction().isSafeInBreakColumn()) {
					return false;
				}
			}
		}
		
		return true;
	}
}
