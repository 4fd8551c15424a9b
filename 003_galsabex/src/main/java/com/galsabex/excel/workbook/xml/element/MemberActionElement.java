/*
 * Parses a MemberAction element with mandatory rollover and mapping attributes, optional name and
 * action attributes, and no content besides comments. After the attributes are read, the rules
 * tighten according to the parent element. Under an OldDB2File parent, a SAMEMBR mapping needs
 * both an action and a non-blank name. Under a NewDB2File parent, the action must be absent and
 * the name absent or blank. The getters turn the parsed attributes into enum values, a boolean and
 * a string for callers.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.MemberActionActionChoices;
import com.galsabex.excel.workbook.MemberActionMappingChoices;
import com.galsabex.excel.workbook.xml.attribute.MAActionAttribute;
import com.galsabex.excel.workbook.xml.attribute.MAMappingAttribute;
import com.galsabex.excel.workbook.xml.attribute.NameAttribute;
import com.galsabex.excel.workbook.xml.attribute.RolloverAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLEnumAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class MemberActionElement extends XMLElement {
	private static final String name = "MemberAction";
		
	public MemberActionElement(Element element) throws GalsabexXMLException {
		super(element,
				// Mandatory attributes
				new HashMap<String, XMLAttribute>() {{
					put(RolloverAttribute.GetName(), new RolloverAttribute());
					put(MAMappingAttribute.GetName(), new MAMappingAttribute());
					}},
		
				// Optional attributes
				new HashMap<String, XMLAttribute>() {{
					put(NameAttribute.GetName(), new NameAttribute());
					put(MAActionAttribute.GetName(), new MAActionAttribute());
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
			} else {
				// Any text, even a lone newline, is rejected, so the element must be empty or
				// self-closing.
				throw new GalsabexXMLException("'"
						+ name
						+ "' element parser: Unexpected content found: '"
						+ content.getClass().getName() + "'");
			}
		}
		
		// Do some validation based on the parent element
		if (getElement().getParentElement().getName().equals(OldDB2FileElement.GetName())) {
			if (getMapping() == MemberActionMappingChoices.SAMEMBR) {
				if (getAction() == null) {
					throw new GalsabexXMLException("'" + name + "' element parser: because attribute '"
							+ MAMappingAttribute.GetName() + "' " + "is '" + MemberActionMappingChoices.SAMEMBR
							+ "', " + " attribute '" + MAActionAttribute.GetName() + "' must be present");
				}
				// Because of the trim, a name made only of spaces counts as missing; e.g. name="
				// " throws here.
				if ((getNameAttrValue() == null) || (getNameAttrValue().trim().equals(""))) {
					throw new GalsabexXMLException("'" + name + "' element parser: because attribute '"
							+ MAMappingAttribute.GetName() + "' " + "is '" + MemberActionMappingChoices.SAMEMBR
							+ "', " + " attribute '" + NameAttribute.GetName() + "' must be present");
				}
			} else if (getMapping() == MemberActionMappingChoices.WORKSHEET) {
				// Nothing to do for now
			}
		} else if (getElement().getParentElement().getName().equals(NewDB2FileElement.GetName())) {
			// Unexpected attributes?
			if (getAction() != null) {
				throw new GalsabexXMLException("'" + name + "' element parser: has unexpected attribute '"
						+ MAActionAttribute.GetName() + "'");
			}
			// A blank name is tolerated under NewDB2File; only a name containing non-space
			// characters is rejected.
			if ((getNameAttrValue() != null) && (! getNameAttrValue().trim().equals(""))) {
				throw new GalsabexXMLException("'" + name + "' element parser: has unexpected attribute '"
						+ NameAttribute.GetName() + "'");
			}
		}
		
		return;
	}
	
	static public String GetName() {
		return name;
	}
	
	public MemberActionMappingChoices getMapping() throws GalsabexXMLException {
		// Casts through XMLEnumAttribute; the mandatory map holds the MAMappingAttribute that the
		// constructor put there.
		return (MemberActionMappingChoices) ((XMLEnumAttribute) mandatoryAttributes.get(MAMappingAttribute
				.GetName())).getEnumValue();
	}
	
	public boolean isRollingOver() {
		// Matches "Y" ignoring case; any other value means no rollover.
		return (mandatoryAttributes.get(RolloverAttribute.GetName()).getValue().equalsIgnoreCase("Y"));
	}
	
	public MemberActionActionChoices getAction() throws GalsabexXMLException {
		// Returns null when the action key is missing from the map or maps to null. Otherwise the
		// enum comes from the XMLEnumAttribute and is cast to the action choices.
		if ((! optionalAttributes.containsKey(MAActionAttribute.GetName()))
				|| (optionalAttributes.get(MAActionAttribute.GetName()) == null)) {
			return null;
		} else {
			XMLEnumAttribute attr = (XMLEnumAttribute) optionalAttributes.get(MAActionAttribute.GetName());
			return (MemberActionActionChoices) attr.getEnumValue();
		}
	}
	
	public String getNameAttrValue() throws GalsabexXMLException {
		// Returns null when the name key is absent; the parent-based checks above treat a blank
		// string the same as null.
		if (optionalAttributes.containsKey(NameAttribute.GetName())) {
			return optionalAttributes.get(NameAttribute.GetName()).getValue();
		}
		
		return null;
	}
}
