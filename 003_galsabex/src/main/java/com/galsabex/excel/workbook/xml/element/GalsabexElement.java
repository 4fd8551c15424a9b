/*
 * Parses the root Galsabex element and builds its child element objects. parseElement walks the
 * children in document order, creating and immediately parsing one FilepathElement and any number
 * of RequestElements. It rejects every other element and any non-comment content. After the walk
 * it requires the Filepath and at least one Request, so a parse that returns normally has both.
 */
package com.galsabex.excel.workbook.xml.element;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Content;
import org.jdom.Element;

public class GalsabexElement extends XMLElement {
	private final static String name="Galsabex";
	private ArrayList<RequestElement> requestElements;
	private FilepathElement filepathElement;

	public GalsabexElement(Element element) {
		super(element, null, null);
		this.requestElements=new ArrayList<RequestElement>();
		this.filepathElement=null;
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
		Element e;
		RequestElement r;
		for (int i=0; i<contentList.size(); i++) {
			c=contentList.get(i);
			if (c instanceof Comment)
				continue;
			if (c instanceof Element) {
				e=(Element)c;
				if (e.getName().equals(FilepathElement.GetName())) {
					// This field is set on the first match and never cleared, so a second Filepath
					// throws, and so does calling parseElement again on the same instance.
					if (this.filepathElement!=null)
						throw new GalsabexXMLException("'"+name+"' element parser: multiple '"+FilepathElement.GetName()+"' elements found");
					this.filepathElement=new FilepathElement(e);
					this.filepathElement.parseElement();
					continue;
				}
				if (e.getName().equals(RequestElement.GetName())) {
					r=new RequestElement(e);
					r.parseElement();
					this.requestElements.add(r);
					continue;
				}
				throw new GalsabexXMLException("'"+name+"' element parser: Unexpected element found: '"+e.getName()+"'");
			}
			// Any text node, whitespace included, reaches this throw.
			throw new GalsabexXMLException("'"+name+"' element parser: Unexpected content found: '"+c.getClass().getName()+"'");
		}
		if (this.filepathElement==null)
			throw new GalsabexXMLException("'"+name+"' element parser: mandatory '"+FilepathElement.GetName()+"' element not found");
		if (this.requestElements.isEmpty())
			throw new GalsabexXMLException("'"+name+"' element parser: mandatory '"+RequestElement.GetName()+"' element(s) not found");
	}

	public static String GetName() {
		return name;
	}
	
	public FilepathElement getFilepathElement() {
		return this.filepathElement;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this element's state.
	 */
	public ArrayList<RequestElement> getRequestElements() {
		return this.requestElements;
	}
	
}
