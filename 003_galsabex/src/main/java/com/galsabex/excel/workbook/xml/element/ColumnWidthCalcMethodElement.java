/*
 * Parses a ColumnWidthCalcMethod element whose text names a ColumnWidthCalcMethods constant and
 * keeps the result in elementTextContent. It takes no attributes. parseElement checks the element
 * name, maps empty text to the enum's default, converts other text by exact constant name, and
 * then rejects child elements while allowing text and comments.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.ColumnWidthCalcMethods;

import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Text;

public class ColumnWidthCalcMethodElement extends XMLConstrainedElement {
	private final static String name="ColumnWidthCalcMethod";
	private final static ColumnWidthCalcMethods DefaultValue=ColumnWidthCalcMethods.GetDefault();
	
	public ColumnWidthCalcMethodElement(Element element) throws GalsabexXMLException {
		super(element, 		
			null, null
		);
	}

	@Override
	public void parseElement() throws GalsabexXMLException {
		if (this.getElement()==null)
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		if (!this.getElement().getName().equals(name))
			throw new GalsabexXMLException("Invalid element supplied to '"+name+"' element parser.");
		super.parseAttributes();
		// Empty text selects the default; otherwise valueOf needs the exact, case-sensitive
		// constant name, so surrounding whitespace or a different case raises the
		// unsupported-value error.
		if (this.getElement().getText()==null || this.getElement().getText().equals(""))
			this.elementTextContent=ColumnWidthCalcMethodElement.DefaultValue;
		else
			try {
				this.elementTextContent=ColumnWidthCalcMethods.valueOf(this.getElement().getText());
			} catch (IllegalArgumentException e) {
				throw new GalsabexXMLException("'"+name+"' element parser: Unsupported value found: '"+this.getElement().getText()+"'");
			}
		List<Content> contentList = this.getElement().getContent();
		Content c;
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			if (c instanceof Text)
				continue;
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected content found: '"+c.getClass().getName()+"'");
		}
	}

	public static String GetName() {
		return name;
	}
	
	public ColumnWidthCalcMethods getColumnWidthCalcMethod() {
		// Returns what parseElement stored, cast back to the enum type.
		return (ColumnWidthCalcMethods)this.elementTextContent;
	}
}
