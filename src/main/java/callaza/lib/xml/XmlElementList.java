/*
 * Holds a list of elements for subclasses, and a null list becomes an empty one.
 */
package callaza.lib.xml;

import java.util.ArrayList;

/**
 * A list of XmlElements.
 */
public class XmlElementList {
	protected ArrayList list = null;

	public XmlElementList(ArrayList list) {
		this.list = (list != null) ? list : new ArrayList();
	}
}
