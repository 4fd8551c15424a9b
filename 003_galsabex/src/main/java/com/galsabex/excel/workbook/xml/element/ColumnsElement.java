/*
 * Reads the Columns element, whose five mandatory attributes choose how columns are named and
 * typed and which single-byte and multi-byte CCSIDs apply. The constructor registers the
 * attributes with no optional ones. parseElement validates the element name and attributes and
 * accepts only comment children. Each getter looks up one attribute by its registered name and
 * casts it to read a typed value.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.CharColTypes;
import com.galsabex.excel.workbook.ColNamingSchemes;
import com.galsabex.excel.workbook.ColTypeDefSchemes;
import com.galsabex.excel.workbook.xml.attribute.CcsidMultiByteAttribute;
import com.galsabex.excel.workbook.xml.attribute.CcsidSingleByteAttribute;
import com.galsabex.excel.workbook.xml.attribute.CharColTypeAttribute;
import com.galsabex.excel.workbook.xml.attribute.ColNamingSchemeAttribute;
import com.galsabex.excel.workbook.xml.attribute.ColTypeDefSchemeAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLConstrainedIntegerAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class ColumnsElement extends XMLElement {
	private final static String name="Columns";

	public ColumnsElement(Element element) throws GalsabexXMLException {
		// All five go into the mandatory map, so each getter can fetch its entry without a
		// presence check.
		super(element, 		
			new HashMap<String, XMLAttribute>(){{
				put(ColNamingSchemeAttribute.GetName(), new ColNamingSchemeAttribute());
				put(ColTypeDefSchemeAttribute.GetName(), new ColTypeDefSchemeAttribute());
				put(CharColTypeAttribute.GetName(), new CharColTypeAttribute());
				// Both CCSIDs are 0 or more, with no upper bound.
				put(CcsidSingleByteAttribute.GetName(), new CcsidSingleByteAttribute(0,null));
				put(CcsidMultiByteAttribute.GetName(), new CcsidMultiByteAttribute(0,null));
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
		// Text nodes, including whitespace-only ones, are rejected here along with child elements.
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
	
	/**
	 * The typed attribute classes return the enum directly, so the result needs no cast.
	 */
	public ColNamingSchemes getNamingScheme() throws GalsabexXMLException {
		return ((ColNamingSchemeAttribute)this.mandatoryAttributes.get(ColNamingSchemeAttribute.GetName())).getEnumValue();
	}
	public ColTypeDefSchemes getTypeDefScheme() throws GalsabexXMLException {
		return ((ColTypeDefSchemeAttribute)this.mandatoryAttributes.get(ColTypeDefSchemeAttribute.GetName())).getEnumValue();
	}
	public CharColTypes getCharColType() throws GalsabexXMLException {
		return ((CharColTypeAttribute)this.mandatoryAttributes.get(CharColTypeAttribute.GetName())).getEnumValue();
	}
	/**
	 * The CCSID attributes are read through the shared constrained-integer type, whose lower bound
	 * of 0 was set in the constructor.
	 */
	public Integer getCcsidSingleByte() throws GalsabexXMLException {
		return ((XMLConstrainedIntegerAttribute)this.mandatoryAttributes.get(CcsidSingleByteAttribute.GetName())).getIntegerValue();
	}
	/**
	 * Same lookup as the single-byte getter, keyed by the multi-byte attribute name.
	 */
	public Integer getCcsidMultiByte() throws GalsabexXMLException {
		return ((XMLConstrainedIntegerAttribute)this.mandatoryAttributes.get(CcsidMultiByteAttribute.GetName())).getIntegerValue();
	}
}
