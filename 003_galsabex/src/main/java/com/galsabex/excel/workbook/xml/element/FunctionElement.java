/*
 * Parses a Function element from a JDOM tree. The constructor registers one mandatory
 * summary-function-name attribute. parseElement checks the element name, reads attributes through
 * the base class, and then builds and parses a SummcolElement for each Summcol child, rejecting
 * any other child or stray text. The parsed summcol list, kept in document order, backs the query
 * methods that report which columns are summarised, with which function and with which style.
 * parseElement must run before those queries, because until then the list is empty.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.SubTotalFunctions;
import com.galsabex.excel.workbook.xml.attribute.SummaryFunctionNameAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class FunctionElement extends XMLElement {
	private static final String name = "Function";
	
	/**
	 * Filled only by parseElement, one entry per Summcol child in document order; duplicate
	 * columns are kept as written.
	 */
	private LinkedList<SummcolElement> summcolElements = new LinkedList<SummcolElement>();
		
	public FunctionElement(Element element) throws GalsabexXMLException {
		super(element,
				// Mandatory attributes
				new HashMap<String, XMLAttribute>() {{
					put(SummaryFunctionNameAttribute.GetName(), new SummaryFunctionNameAttribute());
					}},
		
				// No optional attributes
				null);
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
				
				// Text is tolerated only when it is empty or exactly one non-word character, such
				// as a single newline between tags; anything else, e.g. "abc", stops the parse.
				if ((text != null) && (! text.equals("")) && (! text.matches("^\\W$"))) {
					throw new GalsabexXMLException("'"
							+ name
							+ "' element parser: Unexpected text content found: '"
							+ text + "'");
				}
			} else if (content instanceof Element) {
				Element child = ((Element) content);
				
				if (child.getName().equals(SummcolElement.GetName())) {
					// Each child is parsed as soon as it is built, so a bad Summcol aborts this
					// whole element with its own exception.
					SummcolElement childElement = new SummcolElement(child);
					childElement.parseElement();
					summcolElements.add(childElement);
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
		if ((summcolElements == null) || (summcolElements.isEmpty())) {
			// At least one Summcol is required, so a Function containing only comments or
			// whitespace fails here.
			throw new GalsabexXMLException("'" + name
					+ "' element parser: mandatory content '"
					+ SummcolElement.GetName() + "' not found");
		}
		
		return;
	}
	
	static public String GetName() {
		return name;
	}
	
	public LinkedList<SummcolElement> getSummcolElements() {
		return summcolElements;
	}
	
	public SubTotalFunctions getSummaryFunction() throws GalsabexXMLException {
		// Relies on the cast: the mandatory map entry under this key is the
		// SummaryFunctionNameAttribute that the constructor put there.
		return ((SummaryFunctionNameAttribute) mandatoryAttributes.get(SummaryFunctionNameAttribute.GetName())).getEnumValue();
	}
	
	public int[] summaryColumnsAsIntArray() {
		// The array length equals the list size and the values follow list order; e.g. summcols
		// for columns 4 and 7 give {4, 7}.
		int[] summaryColumns = new int[summcolElements.size()];
		
		int i = 0;
		for (SummcolElement element : summcolElements) {
			summaryColumns[i++] = element.getColumn();
		}
		
		return summaryColumns;
	}
	
	public boolean summaryColumnsContains(int column) {
		// Linear scan over the list; an empty list gives false.
		for (SummcolElement element : summcolElements) {
			if (element.getColumn() == column) {
				return true;
			}
		}
		
		return false;
	}
	
	public Map<Integer, String> getSummaryColumnStyles() throws GalsabexXMLException {
		HashMap<Integer, String> summaryColumnStyles = new HashMap<Integer, String>();
		
		for (SummcolElement mapping : summcolElements) {
			// Keys are column numbers. If two Summcol entries name the same column, the later
			// entry's style replaces the earlier one, so the map can be smaller than the list.
			summaryColumnStyles.put(mapping.getColumn(), mapping.getStyle());
		}
		
		return summaryColumnStyles;
	}
}
