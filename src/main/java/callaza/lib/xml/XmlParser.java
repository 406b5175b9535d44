package callaza.lib.xml;

import java.io.File;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import callaza.jas.xml.dom.JasDomParser;

/**
 * Parses XML text or files into Xml trees through JasDomParser, validating against an XSD when
 * one is given.
 */
public class XmlParser {
	private Schema schema = null;

	public XmlParser() {
	}

	public XmlParser(String xsdPath) {
		this(new File(xsdPath));
	}

	public XmlParser(File xsd) {
		try {
			schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * @return the root element, null on failure
	 */
	public Xml parse(String xmlString) {
		try {
			if (schema != null) schema.newValidator().validate(new StreamSource(new StringReader(xmlString)));
		} catch (Exception e) {
			return null;
		}
		return new JasDomParser().parse(xmlString);
	}

	public Xml parseFile(String path) throws Exception {
		if (schema != null) schema.newValidator().validate(new StreamSource(new File(path)));
		return new JasDomParser().parseFromFile(path);
	}
}
