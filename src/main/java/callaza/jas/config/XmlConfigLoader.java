/*
 * Parses an XML file and turns each config-item child into a setting on the given config. The
 * setting's id and value come from attributes, and the value falls back to the trimmed text of a
 * child value element. Before storing, each ${name} in a value is replaced with what the config
 * already holds for that name. Because items are processed in document order, only settings stored
 * earlier can be referenced. Any failure is printed and rethrown as a ConfigException; a missing
 * file is skipped silently.
 */
package callaza.jas.config;

import java.io.File;
import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.util.StringUtil;
import callaza.jas.xml.JasXmlParser;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;

public class XmlConfigLoader extends ConfigLoader 
{    
	protected XmlConfigLoader(JasRuntimeProperties runtimeProp)
	{
		super(runtimeProp);
	}
	
	protected XmlConfigLoader(JasRuntimeProperties runtimeProp, String filename)
	{
		super(runtimeProp, filename);
	}
	
	/**
	 * The file-name-only entry point does nothing here; loading goes through the three-argument
	 * overload.
	 */
	protected void load(String file) throws ConfigException {}
	
	public void load(AbstractConfig conf, File configFile, String charset) throws ConfigException 
	{
		final JasXmlParser parser = new JasXmlParser();
		Xml xml = null;
		
		final String startDelim = "${";
		final String endDelim = "}";
		
        try {
        	// A missing file returns without error and leaves the config unchanged.
        	if ( configFile.exists() == false ) return;

        	xml = parser.parseFile(configFile.getAbsolutePath());
        	ArrayList lst = xml.getChildren("config-item"); 

        	for ( int i = 0 ; lst != null && i < lst.size() ; i ++ ) 
        	{
        		XmlElement element = (XmlElement)lst.get(i);
        		String id    = element.getAttributeValue("id");
        		String value = element.getAttributeValue("value");
        		int startPos = -1, endPos = -1;
        		
        		// An empty value attribute falls back to the text of a child value element, or ""
        		// when that text is null.
        		if ( value.length() == 0 ) 
        		{
        			XmlElement child = element.getChild("value");
        			if ( child != null ) 
        			{
						value = child.getValue() == null ? "" : child.getValue();
						if ( value != null ) 
						{	
							value = value.trim();
						}
					}
        		}
        		
        		// ${name} 형태의 변수를 이미 로드된 설정값으로 치환
        		while( (startPos = value.indexOf(startDelim)) >= 0 ) 
        		{
        			// The closing brace is searched for after the "${", so in "a}${x}" the first
        			// "}" is not used.
        			endPos = value.indexOf(endDelim, startPos + startDelim.length());
        			if ( endPos < 0 ) 
        			{
        				// A "${" with no closing brace stops expansion and keeps the rest of the
        				// text as written.
        				break;
        			}
        			
        			String varName = value.substring(startPos + startDelim.length(), endPos);
        			// For example, "${home}/logs" with home set to "/opt" becomes "/opt/logs".
        			// TempConfig and SimpleConfig return "" for unknown names, so an unknown
        			// variable is removed from the value.
        			String cVal = conf.getString(varName);
        			value = StringUtil.replace(value, new StringBuilder(startDelim).append(varName).append(endDelim).toString(), cVal);
        		}
        						
				// Stored without replace, so a repeated id keeps every value in a list.
				conf.setAttribute(id, value);
        	}

		} catch (Exception e) {
			System.out.println(new StringBuilder().append("Exception has been caught at XmlConfigLoader.load() : ")
													.append(e.toString()).toString());
			// Every parse or processing error is reported as a ConfigException carrying the
			// original exception's text.
			throw new ConfigException(new StringBuilder().append("Exception has been caught at XmlConfigLoader.load() : ")
			.append(e.toString()).toString());
		}
	}
}
