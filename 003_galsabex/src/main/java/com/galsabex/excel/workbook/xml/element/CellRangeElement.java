/*
 * Describes a rectangular worksheet range in XML with 1-based row and column numbers and turns it
 * into a 0-based Aspose CellArea. Start row and column are mandatory attributes and end row and
 * column are optional ones, passed to the superclass as the first and second map. parseElement
 * validates the element name and attributes and allows only comments and trivial text inside.
 * getCellArea converts the numbers, fills a missing end from the sheet's last data row or column,
 * and rejects ranges that are reversed or reach past that data extent.
 */
package com.galsabex.excel.workbook.xml.element;

import com.aspose.cells.CellArea;
import com.aspose.cells.Cells;
import com.galsabex.excel.workbook.GalsabexException;
import com.galsabex.excel.workbook.FunctionReturns;
import com.galsabex.excel.workbook.xml.attribute.EndcolAttribute;
import com.galsabex.excel.workbook.xml.attribute.EndrowAttribute;
import com.galsabex.excel.workbook.xml.attribute.StartcolAttribute;
import com.galsabex.excel.workbook.xml.attribute.StartrowAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLConstrainedIntegerAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class CellRangeElement extends XMLElement {
	private final static String name="CellRange";

	public CellRangeElement(Element element) throws GalsabexXMLException {
		super(element
				, new HashMap<String, XMLAttribute>(){{
					// Start row and column are 1-based, with no upper bound.
					put(StartrowAttribute.GetName(), new StartrowAttribute(1, null));
					put(StartcolAttribute.GetName(), new StartcolAttribute(1, null));
				}}
				, new HashMap<String, XMLAttribute>(){{
					put(EndrowAttribute.GetName(), new EndrowAttribute(1, null));
					put(EndcolAttribute.GetName(), new EndcolAttribute(1, null));
				}}
		);
	}
	

	public static String GetName() {
		return name;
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
		String s;
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			if (c instanceof Text) {
				s=((Text)c).getValue();
				if (s==null)
					continue;
				if (s.equals(""))
					continue;
				// Accepts only a text node that is a single non-word character, such as one
				// newline; a longer run such as a newline plus indentation falls through and
				// throws.
				if (s.matches("^\\W$"))
					continue;
			}
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected "+
					(c instanceof Text
							? "text content"
							: "content")+" found: '"+
							(c instanceof Text
								? ((Text)c).getValue()
								: c.getClass().getName()
							)+"'");
		}
	}

	private Integer getStartRow() {
		return ((XMLConstrainedIntegerAttribute)this.mandatoryAttributes.get(StartrowAttribute.GetName())).getIntegerValue();
	}
	
	private Integer getStartCol() {
		return ((XMLConstrainedIntegerAttribute)this.mandatoryAttributes.get(StartcolAttribute.GetName())).getIntegerValue();
	}
	
	/**
	 * Returns null when the attribute is absent, which getCellArea treats as open-ended.
	 */
	private Integer getEndRow() {
		if (this.optionalAttributes.containsKey(EndrowAttribute.GetName()))
			return ((XMLConstrainedIntegerAttribute)this.optionalAttributes.get(EndrowAttribute.GetName())).getIntegerValue();
		return null;
	}
	
	private Integer getEndCol() {
		if (this.optionalAttributes.containsKey(EndcolAttribute.GetName()))
			return ((XMLConstrainedIntegerAttribute)this.optionalAttributes.get(EndcolAttribute.GetName())).getIntegerValue();
		return null;
	}
	
	/**
	 * Example: startrow 2, startcol 1, endrow 5 and no endcol, on a sheet whose last data column
	 * index is 3, gives StartRow 1, StartColumn 0, EndRow 4 and EndColumn 3.
	 */
	public CellArea getCellArea(Cells c) throws GalsabexException {

		CellArea cellArea=new CellArea();
		cellArea.StartRow=this.getStartRow()-1;
		cellArea.StartColumn=this.getStartCol()-1;
		Integer endRow=this.getEndRow();
		Integer endCol=this.getEndCol();
		// Explicit ends are decremented to 0-based, but the fallback is compared directly against
		// the 0-based ends below, so it is used as returned.
		if (endRow==null)
			endRow=c.getMaxDataRow();
		else
			endRow--;
		if (endCol==null)
			endCol=c.getMaxDataColumn();
		else
			endCol--;
		cellArea.EndRow=endRow;
		cellArea.EndColumn=endCol;
		
		if (cellArea.StartRow>cellArea.EndRow)
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Specified cell range has a start row after the end row", null, "");
		if (cellArea.StartColumn>cellArea.EndColumn)
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Specified cell range has a start column after the end column", null, "");
		
		// Runs after the order checks, so a reversed range is reported as reversed even if it is
		// also out of bounds.
		if (cellArea.StartRow < 0 || cellArea.EndRow > c.getMaxDataRow())
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Specified cell range is outside the worksheet row extent", null, "");
		
		if (cellArea.StartColumn < 0 || cellArea.EndColumn > c.getMaxDataColumn())
			throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "Specified cell range is outside the worksheet column extent", null, "");
		
		return cellArea;
	}
	
}
