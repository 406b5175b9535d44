/*
 * Represents one configured url file: its identity, its settings and the timestamp of its last
 * completed load. The key built from webapp and name tags every entry this file adds to
 * HttpUrlPool. update marks the entries under that key, reloads the XML through loadXml, which
 * adds one HttpUrlElement per servlet_url, and then sweeps with removeMark before storing the
 * file's timestamp as version. isModified compares that version with the file on disk, and clear
 * drops every pool entry under the key. HttpUrlDirFile reuses loadXml and the key for each file in
 * a directory.
 */
package callaza.jas.http;

import java.io.File;
import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.iUpdatable;
import callaza.jas.util.StringUtil;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;
import callaza.lib.xml.XmlParser;

public class HttpUrlFile implements iUpdatable{
    /**
     * All settings start null; the getters report null as an empty string, except getKey.
     */
    private String webappName = null;
	private String name = null;
	/**
	 * Built only in setName and returned as is by getKey.
	 */
	private String key = null;
	private String type = null;
	private String src = null;
	/**
	 * File timestamp in milliseconds at the last completed load; it is 0 before any load, so any
	 * existing file with a positive timestamp reads as modified.
	 */
	private long version = 0;
    private String loadType = null;
    private String charset = null;

	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Http Url file를 관리하기 위한 Class의 생성자이다.
	 * @param webappName Web application Name
	 * @param name Url로 지정된 File의 Name id
	 */
	//--------------------------------------------------------------------------------------------------------------------------
    protected HttpUrlFile(String webappName, String name) {
        // This constructor leaves src null; HttpUrlLoader.createUrlFile sets it through setFile
        // afterwards.
        setName(webappName, name);
    }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Http Url file를 관리하기 위한 Class의 생성자이다.
	 * @param webappName Web application Name
	 * @param name Url로 지정된 File의 Name id
	 * @param src Url을 정의한 File의 경로
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public HttpUrlFile(String webappName, String name, String src) {
	    setName(webappName, name);
	    setFile(src);
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Http Url file를 관리하기 위한 Class instance를 생성한다.
	 * @param webappName Web application Name
	 * @param name Url로 지정된 File의 Name id
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void setName(String webappName, String name) {
		this.name = name;
        this.webappName = webappName;
		// Example: webapp "shop" and name "main" give "shop__HTTP_URL_FILE__main"; a null part
		// becomes the text "null" in the key.
		this.key = this.webappName+"__HTTP_URL_FILE__"+name;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory/File의 Web application Name을 반환한다.
	 */
	//--------------------------------------------------------------------------------------------------------------------------
    public String getWebappName() { return ((this.webappName != null)?this.webappName:""); }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory/File의 Name id을 반환한다.
	 * @return The Name id
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public String getName() { return ((this.name != null)?this.name:""); }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory/File에 대한 key 정보를 반환한다.
	 * @return Url Directory/File에 대한 key 정보
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public String getKey() { return this.key; }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory/File의 type 정보를 지정한다.
	 * @param type Url Directory/File의 type 정보
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void setType(String type) { this.type = type; }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url Directory/File의 type 정보를 반환한다.
	 * @return Url Directory/File의 type 정보
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public String getType() { return ((this.type != null)?this.type:""); }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url information이 저장된 file의 절대경로를 지정한다.
	 * @param src The absolute file path
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void setFile(String src) {
		// Stored as given; isModified and update build a File from this field directly, not from
		// getFilePath.
		this.src = src;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url information이 저장된 file의 절대경로를 반환한다.
	 * @return The absolute file path
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public String getFilePath() { return ((this.src != null)?this.src:""); }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * 해당 file의 load시점 여부를 확인하기 위한 version값을 지정한다.
	 * @param ver version값
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void version(long ver) {
		// A protected setter; inside this class only update assigns version, and only after a full
		// load.
		this.version = ver;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * 해당 file의 load시점 여부를 확인하기 위한 version값을 반환한다.
	 * @return version값
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public long version() { return this.version; }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url file의 load type을 지정한다.
	 * @param loadType Url file의 load type
	 */
	//--------------------------------------------------------------------------------------------------------------------------
    protected void setLoadType(String loadType) { this.loadType = loadType; }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url file의 load type을 반환한다.
	 * @return Url file의 load type
	 */
	//--------------------------------------------------------------------------------------------------------------------------
    public String getLoadType() { return ((this.loadType != null)?this.loadType:""); }
	//--------------------------------------------------------------------------------------------------------------------------
	protected void setCharset(String charset) { this.charset = charset; }
	//--------------------------------------------------------------------------------------------------------------------------
	public String getCharset() { return ((this.charset != null)?this.charset:""); }
	//--------------------------------------------------------------------------------------------------------------------------
    public void clear() {
        // Removes every pool entry tagged with this file's key; HttpUrlLoader calls it when the
        // file leaves the configuration or its settings change.
        HttpUrlPool.removeAll(getKey());
    }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Url로 지정된 file의 정보가 변경되었는지 여부를 확인한다.
	 * @return 변경되었는지 여부
	 */
	//--------------------------------------------------------------------------------------------------------------------------
    public boolean isModified() {
        boolean isModified = false;
        
        File file = new File(src);
        // File.lastModified gives 0 for a missing file, so 0 < 0 is false and a missing file never
        // reads as modified; a file stamped 5000 after a load stored 4000 does.
        isModified = version < file.lastModified();
        if(isModified) {
            LogManager.getLogger().info("[URL File] isModified() : URL file["+src+"] was modified....");
        }
        
        return isModified;
    }
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * File로 부터 Url 정보를 읽어들인다.
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	public void update() {
	    JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
	    // Log output is flushed on each write.
	    runtimeProp.setLogAutoFlush(true);
	    
	    Logger logger = runtimeProp.getLogger();
	    try {
	        // Existing entries under this key are marked before anything else, so after the reload
	        // the sweep can tell entries the file still defines from those it no longer does.
	        HttpUrlPool.checkMark(getKey());
	        File file = new File(src);
			// The early returns below skip removeMark and leave version unchanged.
			if(!file.exists()) {
			    System.out.println("There is no url file named : "+src);
			    logger.info("There is no url file named : "+src);
				return;
			}
			
			if(!file.canRead()) {
			    System.out.println("The url file named ("+src+") cannot be read.");
			    logger.info("The url file named ("+src+") cannot be read.");
				return;
			}
			
			// Parse errors come back as RuntimeException and land in the catch below, again before
			// removeMark and the version update.
			loadXml();
			
			HttpUrlPool.removeMark(getKey());
			// version is stored only after the sweep, so a failed load leaves the old value and
			// the next isModified check still sees the file as newer.
			version = file.lastModified();
			System.out.println("The url file named ("+src+") --> loading completed.");
			logger.info("The url file named ("+src+") --> loading completed.");
	    }
	    catch(Exception e) {
	    	logger.error(e);
	    }
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * Http Url file 정보를 관리하기 위한 Class의 instance와 일치하는지를 확인한다.
	 * @param conf Http Url file 정보를 관리하기 위한 Class의 instance
	 * @return 일치여부
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected boolean equals(HttpUrlFile conf) {
	    // Compares every configured setting through the getters, so null and empty count as equal;
	    // version and key are not compared, and the key follows from webapp and name.
	    // HttpUrlLoader.checkList uses the result to spot changed settings.
	    boolean ret = true;

	    if(ret) ret = this.getWebappName().equals(conf.getWebappName());
	    if(ret) ret = this.getName().equals(conf.getName());
	    if(ret) ret = this.getFilePath().equals(conf.getFilePath());
	    if(ret) ret = this.getLoadType().equals(conf.getLoadType());
	    if(ret) ret = this.getType().equals(conf.getType());
	    if(ret) ret = this.getCharset().equals(conf.getCharset());

	    return ret;
	}
	//--------------------------------------------------------------------------------------------------------------------------
	/**
	 * XML형태로 저장된 URL형태의 정보를 읽어들인다.
	 */
	//--------------------------------------------------------------------------------------------------------------------------
	protected void loadXml() {
		// Loads from the configured path.
		loadXml(new File(getFilePath()));
	}

	protected void loadXml(File urlFile) {
		// The pool is chosen by the file's name, while each entry added to it is tagged with the
		// full key.
		HttpUrlPool urlPool = HttpUrlPool.getUrlPool(this.getName());

		if(!urlFile.exists()) {
			return;
		}

		Xml xml = null;
		try {
			XmlParser parser = new XmlParser();
			xml = parser.parseFile(urlFile.getAbsolutePath());
			// A parse that yields no document adds nothing.
			if(xml == null) return;
			// Only a root element named jpdk_servlet_url is read; any other root adds nothing and
			// raises no error.
			if("jpdk_servlet_url".equals(xml.getName())) {
				ArrayList servletUrlsList = xml.getChildren("servlet_url_list");
				for(int k=0; servletUrlsList!=null && k<servletUrlsList.size(); k++) {
					XmlElement xmlServletUrls = (XmlElement) servletUrlsList.get(k);
					// The prefix and package apply to every servlet_url inside this list.
					String prefix = replaceVariable(xmlServletUrls.getAttributeValue("url-prefix"));
					String classPackage = replaceVariable(xmlServletUrls.getAttributeValue("package"));
			        ArrayList servletUrlList = xmlServletUrls.getChildren("servlet_url");
					for(int i=0; servletUrlList!=null && i<servletUrlList.size(); i++) {
						XmlElement element = (XmlElement) servletUrlList.get(i);
					    String servlet = element.getAttributeValue("servlet");
					    String method = element.getAttributeValue("method");
					    String format = element.getAttributeValue("servlet_format");
					    String directCall = element.getAttributeValue("direct-call");
					    String reqCipher = element.getAttributeValue("request_cipher");
					    String repCipher = element.getAttributeValue("response_cipher");
					    String attrName = element.getAttributeValue("attr-name");
					    String attrValue = element.getAttributeValue("attr-value");

					    String urlVal = replaceVariable(element.getValue());
					    // Entries whose servlet_format is JSP are skipped and get no pool entry.
					    if("JSP".equals(format)) continue;
					    else {
					    	// Example: prefix "/api" and url "/login" give "/api/login"; package
					    	// "com.app" and servlet "Login" give "com.app.Login".
					    	if(prefix.length() > 0) urlVal = prefix+urlVal;
					    	if(classPackage.length() > 0) servlet = classPackage+"."+servlet;
						    HttpUrlElement urlElement = urlPool.addUrl(getKey(), urlVal, servlet, method, attrName, attrValue);
						    // addUrl can return null, and then no flags are set.
						    if(urlElement != null) {
						    	// direct-call must be exactly "true" to turn on, and the cipher
						    	// flags stay on unless their attribute is exactly "false".
						    	urlElement.setDirectCall("true".equals(directCall));
						    	urlElement.setRequestCipherFlag(!"false".equals(reqCipher));
						    	urlElement.setResponseCipherFlag(!"false".equals(repCipher));
						    }
					    }
					}
				}
			}
		} catch (Exception e) {
			LogManager.getLogger().error("Exception has been caught at HttpUrlFile.loadXml() : "+e.toString());
			LogManager.getLogger().error(e);
			System.out.println("Exception has been caught at HttpUrlFile.loadXml() : "+e);
			// Logged, printed and then rethrown wrapped, so the caller's catch decides what
			// happens next.
			throw new RuntimeException(e);
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------
	private String replaceVariable(String value) {
		String startDelim = "${";
		String endDelim = "}";
		int startPos = -1;
		int endPos = -1;
		// Resolves each ${name} through Config.getString, left to right, until no start marker
		// remains; a start marker with no closing brace ends the loop and leaves the rest as it
		// is. Example: if the config gives "/v1" for api.base, "${api.base}/users" becomes
		// "/v1/users".
		while((startPos=value.indexOf(startDelim)) >= 0) {
			endPos = value.indexOf(endDelim, startPos+startDelim.length());
			if(endPos < 0) break;
			String var = value.substring(startPos+startDelim.length(), endPos);
			
			String cVal = Config.getString(var); 
			
			value = StringUtil.replace(value, startDelim+var+endDelim, cVal);
		}
		// Trimmed, so whitespace around the XML text does not reach the url.
		return value.trim();
	}
	//--------------------------------------------------------------------------------------------------------------------------
}
