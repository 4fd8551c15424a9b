/*
 * Parses a MemberSize element with four integer attributes: InitRecs and MaxMbrs are mandatory,
 * and IncRecs and MaxIncs are optional. parseElement reads the attributes, rejects any content
 * other than comments, and then checks that the values fit together. An InitRecs of -1 is the
 * *NOMAX case named in the error messages. The validation treats a null IncRecs or MaxIncs as
 * omitted.
 */
package com.galsabex.excel.workbook.xml.element;

import com.galsabex.excel.workbook.xml.attribute.IncRecsAttribute;
import com.galsabex.excel.workbook.xml.attribute.InitRecsAttribute;
import com.galsabex.excel.workbook.xml.attribute.MaxIncsAttribute;
import com.galsabex.excel.workbook.xml.attribute.MaxMbrsAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLAttribute;
import com.galsabex.excel.workbook.xml.attribute.XMLConstrainedIntegerAttribute;

import java.util.HashMap;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class MemberSizeElement extends XMLElement {
	private static final String name = "MemberSize";
		
	public MemberSizeElement(Element element) throws GalsabexXMLException {
		super(element,
				// Mandatory attributes
				new HashMap<String, XMLAttribute>() {{
					put(InitRecsAttribute.GetName(), new InitRecsAttribute(-1, null));
					put(MaxMbrsAttribute.GetName(), new MaxMbrsAttribute(-1, null));
				}},

				// Optional attributes
				new HashMap<String, XMLAttribute>() {{
					put(IncRecsAttribute.GetName(), new IncRecsAttribute(0, null));
					put(MaxIncsAttribute.GetName(), new MaxIncsAttribute(0, null));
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
				// Text of any kind, including whitespace, is rejected.
				throw new GalsabexXMLException("'"
						+ name
						+ "' element parser: Unexpected content found: '"
						+ content.getClass().getName() + "'");
			}
		}
		
		// Check that the attribute values are consistent
		if (getInitRecs() == -1) {
			// All other attributes must be either omitted or zero
			if ((getIncRecs() != null) && (getIncRecs() != 0)) {
				// Under *NOMAX, omitting IncRecs or setting it to 0 passes, but e.g. IncRecs=5
				// throws here.
				throw new GalsabexXMLException("'" + IncRecsAttribute.GetName()
						+ "' attribute cannot be supplied or must be zero if '"
						+ InitRecsAttribute.GetName() + "' attribute indicates *NOMAX");
			}
			if ((getMaxIncs() != null) && (getMaxIncs() != 0)) {
				throw new GalsabexXMLException("'" + MaxIncsAttribute.GetName()
						+ "' attribute cannot be supplied or must be zero if '"
						+ InitRecsAttribute.GetName() + "' attribute indicates *NOMAX");
			}
		} else {
			// Other attributes must be present
			if (getInitRecs() < 1) {
				// Reached for any InitRecs other than -1, so 0 or -5 fail here. For example,
				// InitRecs=100, IncRecs=10, MaxIncs=3 passes all three checks.
				throw new GalsabexXMLException("'" + InitRecsAttribute.GetName()
						+ "' attribute must be -1 or >= 1");
			}
			if ((getIncRecs() == null) || (getIncRecs() < 1)) {
				// Both null and zero fail, so in the bounded case the increment cannot be omitted.
				throw new GalsabexXMLException("'" + IncRecsAttribute.GetName()
						+ "' attribute must be supplied and must be at least 1");
			}
			if ((getMaxIncs() == null) || (getMaxIncs() < 1)) {
				throw new GalsabexXMLException("'" + MaxIncsAttribute.GetName()
						+ "' attribute must be supplied and must be at least 1");
			}
		}
		// MaxMbrs is checked in both cases: -1 or any value of 1 or more passes, while 0 or -2
		// throws.
		if ((getMaxMbrs() != -1) && (getMaxMbrs() < 1)) {
			throw new GalsabexXMLException("'" + MaxMbrsAttribute.GetName()
					+ "' attribute must be -1 or >= 1");
		}
		
		return;
	}
	
	static public String GetName() {
		return name;
	}
	
	public Integer getInitRecs() throws GalsabexXMLException {
		// Reads the value from the mandatory map; the -1 *NOMAX marker is returned as is.
		return ((XMLConstrainedIntegerAttribute) mandatoryAttributes.get(InitRecsAttribute
				.GetName())).getIntegerValue();
	}
	
	public Integer getIncRecs() throws GalsabexXMLException {
		// Casts to the constrained integer base type. The result may be null, which parseElement
		// treats as an omitted attribute.
		return ((XMLConstrainedIntegerAttribute) optionalAttributes.get(IncRecsAttribute
				.GetName())).getIntegerValue();
	}
	
	public Integer getMaxIncs() throws GalsabexXMLException {
		// Same lookup as getIncRecs, applied to MaxIncs; parseElement also accepts null here as
		// omitted.
		return ((XMLConstrainedIntegerAttribute) optionalAttributes.get(MaxIncsAttribute
				.GetName())).getIntegerValue();
	}
	
	public Integer getMaxMbrs() throws GalsabexXMLException {
		// Returns MaxMbrs unchanged, including the -1 marker that parseElement accepts alongside
		// values of 1 or more.
		return ((XMLConstrainedIntegerAttribute) mandatoryAttributes.get(MaxMbrsAttribute
				.GetName())).getIntegerValue();
	}
}
