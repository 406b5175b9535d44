/*
 * Renders the element tree as a whole document, with a declaration naming the charset, and can
 * save that text to a file.
 */
package callaza.lib.xml;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The root element of an XML document.
 */
public class Xml extends XmlElement {
	private String charset = "UTF-8";

	public Xml(String rootName) {
		super(rootName);
	}

	public String getCharset() {
		return charset;
	}

	public void out(String fileName) throws Exception {
		OutputStream os = new FileOutputStream(fileName);
		try {
			// The bytes use the same charset the declaration names, so the two agree.
			os.write(toString().getBytes(getCharset()));
		} finally {
			os.close();
		}
	}

	public String toString() {
		// The declaration comes first, then the inherited write appends the root and its whole
		// subtree.
		StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"").append(getCharset()).append("\"?>\n");
		write(buf);
		return buf.toString();
	}
}
