/*
 * Subclass of the library XmlElement that only forwards both constructors.
 */
package callaza.jas.xml;

public class XmlElement extends callaza.lib.xml.XmlElement {
	public XmlElement(String name) {
		super(name);
	}
	public XmlElement(XmlElement parent, String name) {
		super(parent, name);
	}
}
