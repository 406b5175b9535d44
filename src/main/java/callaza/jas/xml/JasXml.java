/*
 * Adds nothing to Xml but a constructor passing on the root name.
 */
package callaza.jas.xml;

import callaza.lib.xml.Xml;

public class JasXml extends Xml {
	public JasXml(String rootName) {
		super(rootName);
	}
}
