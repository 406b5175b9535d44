/*
 * Describes one additional configuration source backed by a single file, and reloads it when the
 * file's modification time moves past the recorded version. AdditionalConfigHandler fills in its
 * properties, then AdditionalConfigLoader calls update, which parses the file with an XML or
 * plain-file loader and commits the result. The equals(AdditionalConfig) overload lets the loader
 * tell whether a configured entry's properties changed.
 */
package callaza.jas.config;

import java.io.File;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.iUpdatable;

public class AdditionalConfig implements iUpdatable {
	public static final String CONTENT_TYPE_FILE = "FILE";
	public static final String CONTENT_TYPE_XML = "XML";

	private String name = null;
	private String key = null;
	private String type = null;
	private String src = null;
	/**
	 * Last-modified time in milliseconds of the file at its last successful load. It stays 0 until
	 * then, so any existing file with a nonzero timestamp reads as modified.
	 */
	private long version = 0;
	
	private String loadType = null;
	private String charset = null;
	/**
	 * Any value other than CONTENT_TYPE_XML, including an empty string, makes update use the
	 * plain-file loader.
	 */
	private String format = CONTENT_TYPE_FILE;

	protected AdditionalConfig(String name) {
		setName(name);
	}
	
	public AdditionalConfig(String name, String src) {
		setName(name);
		setFile(src);
	}
	
	protected void setName(String name) {
		this.name = name;
        // The key is derived from the name, e.g. name "db" gives "__ADDITIONAL_CONFIG__db", and
        // clear removes the values held under it.
        this.key = new StringBuilder("__ADDITIONAL_CONFIG__").append(name).toString();
	}
	public String getName() {
		return (name != null ? name : "");
	}	
	public String getKey() {
		return key;
	}
	
	protected void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return (type != null ? type : "");
	}	
	
	protected void setFile(String src) {
		this.src = src;
	}
	public String getFilePath() {
		return (src != null ? src : "");
	}
	
	protected void version(long ver) {
		this.version = ver;
	}
	public long version() {
		return this.version;
	}	
	
	protected void setLoadType(String loadType) {
		this.loadType = loadType;
	}
	public String getLoadType() {
		return (loadType != null ? loadType : "");
	}

	protected void setCharset(String charset) {
		this.charset = charset;
	}
	public String getCharset() {
		return (charset != null ? charset : "");
	}	

	protected void setFormat(String format) {
		this.format = format;
	}
	public String getFormat() {
		return (format != null ? format : "");
	}
	
	public void clear() {
		Config.removeAll(getKey());
	}
	
	public boolean isModified() {
		boolean isModified = false;
		File file = new File(src);
		isModified = (version < file.lastModified());

		if (isModified) {
			LogManager.getLogger().info(new StringBuilder("[Config] isModified() : A additional config file[").append(src).append("] was modified....").toString());
		}
		return isModified;
	}
	
	public void update() {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		runtimeProp.setLogAutoFlush(true);
		
		Logger logger = runtimeProp.getLogger();
		
		try {
			SimpleConfig conf = new SimpleConfig(getName());
			ConfigLoader loader = null;
			if (CONTENT_TYPE_XML.equals(getFormat())) {
				loader = new XmlConfigLoader(runtimeProp, src);
			}
			else {
				loader = new FileConfigLoader(runtimeProp, src);
			}
			
	    	// A missing or unreadable file ends the update without loading anything or touching
	    	// the version.
	    	File file = new File(src);
	    	if (!file.exists())	{
	    		logger.info(new StringBuilder("There is no custom config file named : ").append(src).toString());
	    		return;
	    	}	    	
	    	if (!file.canRead())	{
	    		logger.info(new StringBuilder("The custom config file named (").append(src).append(") cannot be read.").toString());
	    		return;
	    	}
				
			loader.load(conf, file, getCharset());
	    	// The version is recorded only after load succeeds. A ConfigException skips this and
	    	// the commit, so the old version stays and the next isModified check still reports the
	    	// newer file.
	    	version(file.lastModified());
			
			conf.commit();

    		logger.info(new StringBuilder("The custom config file named (").append(src).append(") --> loading completed.").toString());
		}
		catch (ConfigException e) {
			logger.error(e);
		}		
	}

	/**
	 * 다른 설정과 비교한다.
	 * 설정이 같으면 true를 반환한다.
	 * @param conf 비교할 설정
	 * @return boolean
	 */
	protected boolean equals(AdditionalConfig conf) {
		// The getters map null to "", so a null field and an empty one compare equal. Each check
		// runs only while all the earlier ones matched.
		boolean ret = true;
		
		ret = getName().equals(conf.getName());
		if (ret) ret = getFilePath().equals(conf.getFilePath());
		if (ret) ret = getLoadType().equals(conf.getLoadType());
		if (ret) ret = getType().equals(conf.getType());
		if (ret) ret = getFormat().equals(conf.getFormat());
		if (ret) ret = getCharset().equals(conf.getCharset());

		return ret;
	}

}
