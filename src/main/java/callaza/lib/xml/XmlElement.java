/*
 * Builds an XML tree in memory and serialises it by recursion. write appends the start tag with
 * its escaped attributes, then either closes the tag at once or adds the text and each child's own
 * write, and then the end tag. Children keep their insertion order, lookups by name compare exact
 * strings, and getChildren returns a new list, so changing that list leaves the tree as it is.
 */
package callaza.lib.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of an XML tree: a name, attributes in insertion order, text and child elements.
 */
public class XmlElement {
	private String name = null;
	private XmlElement parent = null;
	private LinkedHashMap attributes = new LinkedHashMap();
	private ArrayList children = new ArrayList();
	/**
	 * Null means no text at all, which is not the same as empty text; it decides whether the
	 * element is written self-closed.
	 */
	private StringBuilder value = null;
	/**
	 * When set, the text is wrapped in CDATA and written without escaping.
	 */
	private boolean bCDATA = false;

	public XmlElement(String name) {
		this.name = name;
	}

	/**
	 * Sets the parent only; the parent adds the child itself.
	 */
	public XmlElement(XmlElement parent, String name) {
		this(name);
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public XmlElement getChild(String childName) {
		for (int i = 0; i < children.size(); i++) {
			XmlElement child = (XmlElement) children.get(i);
			// Only the first child with the name is returned; getChildren(name) returns all of
			// them.
			if (child.getName().equals(childName)) return child;
		}
		return null;
	}

	public ArrayList getChildren() {
		return new ArrayList(children);
	}

	public ArrayList getChildren(String childName) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			XmlElement child = (XmlElement) children.get(i);
			if (child.getName().equals(childName)) list.add(child);
		}
		return list;
	}

	public void addChild(XmlElement child) {
		// The back-link is set before the child is appended, whichever parent it named before.
		child.parent = this;
		children.add(child);
	}

	/**
	 * @return the attribute's value, "" when there is none
	 */
	public String getAttributeValue(String attrName) {
		Object val = attributes.get(attrName);
		return (val != null) ? val.toString() : "";
	}

	public void addAttribute(String attrName, String attrValue) {
		// A second put under the same name replaces the value but keeps the attribute's first
		// position in the output order.
		attributes.put(attrName, attrValue);
	}

	public void addAttribute(String attrName, int attrValue) {
		attributes.put(attrName, String.valueOf(attrValue));
	}

	/**
	 * @return the text of the element, CDATA included, "" when it has none
	 */
	public String getValue() {
		return (value != null) ? value.toString() : "";
	}

	public void setValue(String text) {
		// Passing null clears the text, so a childless element is written self-closed again.
		value = (text != null) ? new StringBuilder(text) : null;
	}

	public void appendValue(String text) {
		// Null is ignored, so appending it never turns a self-closed element into an open one.
		if (text == null) return;
		if (value == null) value = new StringBuilder();
		value.append(text);
	}

	public void setCDATA(boolean bCDATA) {
		this.bCDATA = bCDATA;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		write(buf);
		return buf.toString();
	}

	protected void write(StringBuilder buf) {
		buf.append('<').append(name);
		Iterator it = attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			buf.append(' ').append(entry.getKey()).append("=\"")
				.append(escape(entry.getValue() != null ? entry.getValue().toString() : "")).append('"');
		}
		// An element "a" with no text and no children is written as <a/>; after setValue("") it is
		// written as <a></a>.
		if (value == null && children.isEmpty()) {
			buf.append("/>");
			return;
		}
		buf.append('>');
		if (value != null) {
			if (bCDATA) buf.append("<![CDATA[").append(value).append("]]>");
			else buf.append(escape(value.toString()));
		}
		for (int i = 0; i < children.size(); i++) {
			((XmlElement) children.get(i)).write(buf);
		}
		buf.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		// The & is replaced first so the entities made by the later replacements are not escaped
		// again; a<b&c becomes a&lt;b&amp;c, and single quotes stay as they are.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
