/*
 * Turns XML text or an XML file into the library Xml tree. One Xerces DOMParser is kept and reused
 * for every call; each parse produces a DOM Document, and convertDom2Xml copies its root element,
 * attributes and child content into a new Xml. parse reports failure by returning null, while
 * parseFromFile rethrows.
 */
package callaza.jas.xml.dom;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JasDomParser {
	private DOMParser xmlReader = new DOMParser();
	
	public JasDomParser() {
		// Do not resolve external entities
		try {
			// If either call throws, the error is swallowed and any feature after it is left
			// unset.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {}
	}
	
	/**
	 * @param xmlString xml string
	 * @return Xml Object
	 */
	public Xml parse(String xmlString) {
		Xml xml = null;
		ByteArrayInputStream bis = null;
		
		try {
			// getBytes encodes with the platform default charset; a null string throws here and,
			// like any parse error, is printed to standard output and turns into a null result.
			bis = new ByteArrayInputStream (xmlString.getBytes());
			InputSource is = new InputSource(bis);
			
			xmlReader.parse(is);
			Document xmlDoc = xmlReader.getDocument();
			
			xml = convertDom2Xml(xmlDoc);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e) {}
		}
		
		return xml;
	}
	
	
	/**
	 * @param xmlDoc - DOM Document Object
	 * @return Xml Object
	 */
	private Xml convertDom2Xml(Document xmlDoc) {
		Xml xml = null;
		
		Node node = xmlDoc.getDocumentElement();
		// The root becomes an Xml named after the document element; everything below it is built
		// as XmlElement children.
		xml = new Xml(node.getNodeName());
		
		assignAttributes(node, xml);
		convertDom2Xml(node, xml);
		
		return xml;
	}

	private void convertDom2Xml(Node node, XmlElement element) {
		if (node == null || element == null) return;

		// Only element, text and CDATA children are copied. Comments and processing instructions
		// are dropped, and text pieces, whitespace included, are appended in order.
		NodeList nodeList = node.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
getNodeTypeName(childNode.getNodeType());
			switch (childNode.getNodeType()) {
			case Node.ELEMENT_NODE :
				// Each child element gets its attributes and is then filled recursively, so the
				// result keeps the element order of the document.
				XmlElement child = new XmlElement(element, childNode.getNodeName());
				element.addChild(child);
				assignAttributes(childNode, child);
				convertDom2Xml(childNode, child);
				break;

			case Node.TEXT_NODE :
			case Node.CDATA_SECTION_NODE :
				element.appendValue(childNode.getNodeValue());
				break;
			}
		}
	}
	/**
	 * Gives the constant name for a DOM node type, or an empty string for an unknown code.
	 */
	private String getNodeTypeName(int nodeType) {
		String ret = null;
		switch (nodeType) {
			case Node.ELEMENT_NODE : ret = "ELEMENT_NODE"; break;
			case Node.ATTRIBUTE_NODE : ret = "ATTRIBUTE_NODE"; break;
			case Node.TEXT_NODE : ret="TEXT_NODE"; break;
			case Node.CDATA_SECTION_NODE : ret = "CDATA_SECTION_NODE"; break;
			case Node.ENTITY_REFERENCE_NODE : ret = "ENTITY_REFERENCE_NODE"; break;
			case Node.ENTITY_NODE : ret = "ENTITY_NODE"; break;
			case Node.PROCESSING_INSTRUCTION_NODE : ret = "PROCESSING_INSTRUCTION_NODE"; break;
			case Node.COMMENT_NODE : ret = "COMMENT_NODE"; break;
			case Node.DOCUMENT_NODE : ret = "DOCUMENT_NODE"; break;
			case Node.DOCUMENT_TYPE_NODE : ret = "DOCUMENT_TYPE_NODE"; break;
			case Node.DOCUMENT_FRAGMENT_NODE : ret = "DOCUMENT_FRAGMENT_NODE"; break;
			case Node.NOTATION_NODE : ret = "NOTATION_NODE"; break;
		}
		return(ret != null)?ret:"";
	}
	
	private void assignAttributes(Node node, XmlElement element) {
		// Only called with element nodes, whose attribute map is never null under DOM.
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attrNode = attrs.item(i);
			if (attrNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				element.addAttribute(attrNode.getNodeName(), attrNode.getNodeValue());
			}
		}
	}
	
	/**
	 * Unlike parse, this prints failures and rethrows them instead of returning null. The file's
	 * own encoding declaration is honoured.
	 */
	public Xml parseFromFile(String filePath) throws Exception {
		Xml xml = null;
		FileInputStream fr = null;
		try {
			fr = new FileInputStream(filePath);
			
			xmlReader.parse(new InputSource(fr));
			Document xmlDoc = xmlReader.getDocument();
			
			// The stream is closed as soon as parsing ends and set to null so the finally block
			// does not close it again.
			fr.close(); fr=null;
			xml = convertDom2Xml(xmlDoc);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try { if (fr != null) fr.close(); } catch (Exception e) {}
		}
		return xml;
	}
}
