/*
 * Parses a Subtotals element that must contain exactly one CellRange and at least one Level, each
 * parsed by its own element class. Each Level's break column must be distinct. After the loop,
 * every break column is checked against every level with isSafeForBreakColumn, and one failing
 * pair rejects the whole element. The getters return the parsed CellRange and the list of levels.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class SubtotalsElement extends XMLElement {

	static private final String name = "Subtotals";

	/**
	 * breakColumns holds the break column of each entry in levelElements, in the same order. It is
	 * used for the duplicate check and the safety loop.
	 */
	private final ArrayList<LevelElement> levelElements = new ArrayList<LevelElement>();
	private final ArrayList<Integer> breakColumns = new ArrayList<Integer>();
	private CellRangeElement cellRangeElement;

	public SubtotalsElement(Element element) throws GalsabexXMLException {
		super(element, null, null);
	}
	
	public void parseElement() throws GalsabexXMLException {
		if ((getElement() == null) || (!getElement().getName().equals(SubtotalsElement.GetName()))) {
			throw new GalsabexXMLException("Invalid element supplied to '" + SubtotalsElement.GetName() + "' element parser.");
		}

		super.parseAttributes();		

		List<Content> contents = getElement().getContent();
		
		for (int i=0; i<contents.size(); i++) {
			final Content c = contents.get(i);
			
			if (c instanceof Comment)
				continue;
			
			else if (c instanceof Text) {
				// Text is ignored only when it is empty or exactly one non-word character, such as
				// a single newline. Any other text, for example "x" or two whitespace characters,
				// throws.
				final String t = ((Text)c).getValue(); 
				
				if ((t == null) || (t.equals(""))) {
					continue;
				}	

				if (t.matches("^\\W$")) {
					continue;
				}

				throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: Unexpected text content found: '" + t + "'");	
			}
			
			else if (c instanceof Element) {
				final Element e = (Element)c;
				
				if (e.getName().equals(CellRangeElement.GetName())) {
					// A second CellRange throws instead of replacing the first.
					if (cellRangeElement != null) {
						throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: multiple elements found: '" + e.getName() + "'.  Only one is permitted.");				
					}
					
					this.cellRangeElement = new CellRangeElement(e);
					cellRangeElement.parseElement();
				}
				
				else if (e.getName().equals(LevelElement.GetName())) {
					final LevelElement le = new LevelElement(e);
					le.parseElement();
					
					// Two levels that both break on, for example, column 3 are rejected here,
					// before the second is recorded.
					if (breakColumns.contains(le.getBreakCol())) {
						throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: Break Column " + le.getBreakCol() + " has already been used");				
					}
					
					breakColumns.add(le.getBreakCol());
					this.levelElements.add(le);
				}
								
				else {
					throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: Unexpected element found: '" + e.getName() + "'");				
				}
			}
			
			else {
				throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: Unexpected content found: '" + c.getClass().getName() + "'");				
			}			
		}
		
		// Both the mandatory checks run after the loop, so the order of children does not matter.
		if (cellRangeElement == null) {
			throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: mandatory content '" + CellRangeElement.GetName() + "' not found");				
		}
		
		if (levelElements == null || levelElements.isEmpty()) {
			throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: mandatory content '" + LevelElement.GetName() + "' not found");								
		}
				
		// See whether each break column has been summarised using a 'safe' function
		for (final Integer bc : breakColumns) {
		
			// Every level, not only the one that declared bc, must be safe for bc. With levels
			// breaking on 2 and 5, four checks run, and any failure rejects the element.
			for (final LevelElement le : levelElements) {
				if (!le.isSafeForBreakColumn(bc)) {
					throw new GalsabexXMLException("'" + SubtotalsElement.GetName() + "' element parser: Break Column " + bc + " is summarised using an 'unsafe' function");				
				}
			}
		}
	}

	static public String GetName() {
		return name;
	}

	/**
	 * Returns the stored list itself, in document order.
	 */
	public ArrayList<LevelElement> getLevelElements() {
		return levelElements; 
	}

	public CellRangeElement getCellRangeElement() {
		return cellRangeElement; 
	}

}
