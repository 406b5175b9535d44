/*
 * Lazily reads the text of the "home" child of the stored JAS XML config and caches it, returning
 * an empty string while none is found.
 */
package callaza.jas.config;

import callaza.lib.xml.XmlElement;

/**
 * xml 설정정보 handler
 */
public final class JasConfig 
{

	private static String homeDirectory = null;
	
	public static String getHomeDirectory()
	{
		// A failed lookup leaves the cache null, so the next call tries again.
		if(homeDirectory == null) {
			XmlElement xmlConfig = Config.getConfigXml("___JAS_XML_CONFIG_ID___");
			if(xmlConfig != null) {
				XmlElement xmlHome = xmlConfig.getChild("home");
				if(xmlHome != null) {
					homeDirectory = xmlHome.getValue();
				}
			}			
		}
		
		return (homeDirectory != null) ? homeDirectory : "";
	}
}
