/*
 * Extends XmlParser, forwarding each constructor: no argument, a schema file path, or a schema
 * File.
 */
package callaza.jas.xml;

import java.io.File;

import callaza.lib.xml.XmlParser;

@SuppressWarnings("deprecation")
public class JasXmlParser extends XmlParser {
	public JasXmlParser() {
		super();
	}
	public JasXmlParser(String xsdFilePathName) {
		super(xsdFilePathName);
	}
	public JasXmlParser(File schemaSouceFile) {
		super(schemaSouceFile);
	}
}
