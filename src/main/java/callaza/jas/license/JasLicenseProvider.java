/*
 * Builds a signed license file from an XML license description when run from the command line.
 * main parses the XML, and getLicenseString flattens it into newline-separated key=value text.
 * That text is RSA-signed with the alias and passwords read from JasInnerCipherKey after load(),
 * and the signed bytes are encoded by JasCipher. The hex result is written as jas.lic beside the
 * source file.
 */
package callaza.jas.license;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import callaza.jas.security.JasCipher;
import callaza.jas.security.JasInnerCipherKey;
import callaza.jas.security.JasSignature;
import callaza.jas.security.sign.JasRSASignature;
import callaza.jas.util.StringUtil;
import callaza.jas.xml.JasXmlParser;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;

public class JasLicenseProvider {
	public static void main(String args[]) throws Exception {
		JasInnerCipherKey.load();
		// args[0] is the license XML path and args[1] the keystore path; with fewer than two
		// arguments these reads throw outside the try block.
		String licenseFile = args[0];
		String keystoreFile = args[1];
		String licenseDir = new File(licenseFile).getParent();
		Xml xml = null;
		FileWriter out = null;
		
		try {
			JasXmlParser parser = new JasXmlParser();
			xml = parser.parseFile(licenseFile);
			// A null parse result ends the run with a message and no output file.
			if (xml == null) {
				System.out.println("cannot load jas license file..check the license file : "+licenseFile);
				return;
			}
			JasLicenseProvider provider = new JasLicenseProvider();
			String licenseText = provider.getLicenseString(xml);
			
			// The text is empty only when the XML has no jas element, so nothing is signed then.
			if (licenseText.length() > 0) {
				JasSignature signature = null;
				String keystore = keystoreFile;
				String alias = JasInnerCipherKey.getAlias();
				String storepass = JasInnerCipherKey.getStorePassword();
				String pass = JasInnerCipherKey.getPassword();
				signature = new JasRSASignature(keystore,alias,storepass,pass);
				
				// The signed bytes are the text in the platform default charset, so the order of
				// appends in getLicenseString fixes exactly what the signature covers.
				byte[] originBytes = licenseText.getBytes();
				byte[] signedBytes = signature.sign(originBytes,originBytes.length);
				
				JasCipher cipher = new JasCipher();
				String licenseKey = StringUtil.toHexString(cipher.encode(signedBytes));
				// FileWriter opens without append, so any earlier jas.lic in the license file's
				// directory is replaced.
				out = new FileWriter(licenseDir+File.separator+"jas.lic");
				out.write(licenseKey);
				out.flush();
				out.close();
				out = null;
			} else {
				System.out.println("cannot parse jas license file..check the license file : "+licenseFile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (Exception ex) {}
			}
		}
		
	}
	
	/**
	 * Walks the jas element in a fixed order (site name, systems, webapps, module), adding one
	 * line per value; absent optional children add nothing. For example <jas
	 * version="1.0"><site><name>S</name></site></jas> gives "jas.version=1.0\njas.site.name=S".
	 */
	protected String getLicenseString(XmlElement xml) {
		XmlElement element = null;
		XmlElement child = null;
		XmlElement elm = null;
		
		StringBuffer sb = new StringBuffer();

		element = xml.getChild("jas");

if (element != null) {
sb.append("jas.version=").append(element.getAttributeValue("version"));

child = element.getChild("site");

if (child != null) {

elm = child.getChild("name");
if (elm != null) {
sb.append("\n").append("jas.site.name=").append(elm.getValue());
}

}

child = element.getChild("systems");

if (child != null) {

sb.append("\n").append("jas.systems.type=").append(child.getAttributeValue("type"));
// Each system adds two lines, keyed by its ip: with ip h1 and instance 2 it adds
// "jas.systems.system.ip=h1" and "jas.systems.system.h1.instance=2".
ArrayList lst = child.getChildren("system");
for (int i=0;lst != null && i< lst.size();i++) {

elm = (XmlElement)lst.get(i);
String ip = elm.getAttributeValue("ip");
sb.append("\n").append("jas.systems.system.ip=").append(ip);
sb.append("\n").append("jas.systems.system.").append(ip).append(".instance=").append(elm.getAttributeValue("instance"));
}

}

child = element.getChild("webapps");

if (child != null) {
sb.append("\n").append("jas.webapps.count=").append(child.getAttributeValue("count"));
elm = child.getChild("template");
if (elm != null) {
sb.append("\n").append("jas.webapps.template.count=").append(elm.getAttributeValue("count"));
}
elm = child.getChild("database");
if (elm != null) {
sb.append("\n").append("jas.webapps.database.count=").append(elm.getAttributeValue("count"));
}
}

// Only jas-erd and jas-cessware are read; each adds a use flag and, with a user child, a user
// count, and jas-erd also adds meta-use.
child = element.getChild("module");

if (child != null) {
elm = child.getChild("jas-erd");

if (elm != null) {
sb.append("\n").append("jas.module.jas-erd.use=").append(elm.getAttributeValue("use"));
sb.append("\n").append("jas.module.jas-erd.meta-use=").append(elm.getAttributeValue("meta-use"));
XmlElement elm2 = elm.getChild("user");
if (elm2 != null) {
sb.append("\n").append("jas.module.jas-erd.user.count=").append(elm2.getAttributeValue("count"));
}
}

elm = child.getChild("jas-cessware");

if (elm != null) {
sb.append("\n").append("jas.module.jas-cessware.use=").append(elm.getAttributeValue("use"));
XmlElement elm2 = elm.getChild("user");
if (elm2 != null) {
sb.append("\n").append("jas.module.jas-cessware.user.count=").append(elm2.getAttributeValue("count"));
}
}
}
}
		
		return sb.toString();
	}
}
