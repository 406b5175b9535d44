/*
 * Wraps a servlet request as an input data source for one configured web application, adding
 * charset re-decoding, optional parameter decryption and typed parameter parsing. The constructor
 * matches the request's context path against the configured web applications, registers the match
 * with usage statistics, reads that application's charsets and, if configured, loads a decryption
 * cipher by reflection. Every typed getter reads through getParameter or getParameterValues, so
 * decryption runs before charset conversion or number parsing. The session wrapper is created on
 * first use and cached.
 */
package callaza.jas.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.binder.iInputDataSource;
import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.security.iCipher;
import callaza.jas.statistics.JasUsedWebappStatistics;
import callaza.jas.util.JasData;
import callaza.lib.util.ContentReader;
import callaza.jas.util.StringUtil;
import callaza.lib.util.iContentReader;

public class HttpRequest implements iInputDataSource
{
	/**
	 * Created per request by getInstance; supplies the logger and receives the base charset chosen
	 * in the constructor.
	 */
	private JasRuntimeProperties runtimeProperties = null;
	

	/**
	 * Pseudo parameter name: hasValue always reports it present and getString answers it with the
	 * context path instead of a request parameter.
	 */
	protected static final String CURRENT_CONTEXT_PATH_NAME = "jas.webapps.current.context.path";
	private HttpServletRequest req = null;

	private iSession session = null;
	
	private HttpHeader header = null;

	/**
	 * Set once in the constructor from the servlet context path, then used both to find the web
	 * application name and to answer the pseudo parameter.
	 */
	public String CONTEXT_PATH = null;
	private String contentType = null;

	/**
	 * Stays null when no configured application matches the context path or when statistics
	 * registration rejects it; getWebAppName then returns an empty string.
	 */
	private String webAppName = null;
	private String baseCharset = null;
	/**
	 * Charset the raw parameter bytes are assumed to be in; getString may overwrite an empty value
	 * with "8859_1", and getStringValues then sees that value too.
	 */
	private String clientCharset = null;

	/**
	 * Loaded only when the data-cryption configuration of this web application asks for a class;
	 * stays null otherwise or when loading fails.
	 */
	private iCipher decryptCipher = null;
	/**
	 * Checked on each parameter read, so toggling it affects later reads but never values already
	 * returned.
	 */
	private boolean enableCipher = true;
	
	public static HttpRequest getInstance(HttpServletRequest request) {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		return new HttpRequest(runtimeProp, request);
	}

	protected HttpRequest(JasRuntimeProperties runtimeProp, HttpServletRequest request) {
		this.runtimeProperties = runtimeProp;
		this.req = request;
		this.contentType = req.getContentType();

		// find the configured web application whose context path matches this request
		this.CONTEXT_PATH = req.getContextPath();
		// Each configured name is tried in order and the first whose context path key equals this
		// request's path wins; with no configured names the loop does nothing.
		String webapps[] = Config.getStringValues("jas.webapp.name");
		for ( int i = 0 ; webapps != null && i < webapps.length ; i++ ) {
			String webapp = webapps[i];
			if ( CONTEXT_PATH.equals( Config.getString("jas.webapp." + webapp + ".context.path") ) ) {
				this.webAppName = webapp;
				break;
			}
		}

		if ( this.webAppName == null ) {
			runtimeProperties.getLogger().debug("check webapp : cannot find web application name of context path : " + CONTEXT_PATH);
		}
		
		JasUsedWebappStatistics webappStatistics = new JasUsedWebappStatistics();
		// A failed registration clears the name, so the charset and cipher keys below are built
		// with the name as it then stands.
		if ( ! webappStatistics.registerMe(this.webAppName, CONTEXT_PATH) ) {
			runtimeProperties.getLogger().debug("*********************************************************************************");
			runtimeProperties.getLogger().debug("check webapp license : cannot execute web application name of context path : " + CONTEXT_PATH);
			runtimeProperties.getLogger().debug("*********************************************************************************");
			this.webAppName = null;
		}
			 
		this.baseCharset = Config.getString("jas.webapp." + webAppName + ".charset.base").trim();
		this.clientCharset = Config.getString("jas.webapp." + webAppName + ".charset.client.request").trim();
		// The base charset is pushed into the runtime properties so code holding those properties
		// sees the same charset as getString.
		runtimeProp.setCharset(this.baseCharset);
		
		this.header = new HttpHeader(req);
		
		String activeFlag = Config.getString("jas.webapp." + webAppName + ".data-cryption.active");
		// Decryption needs all three settings: the flag exactly "true", the request type exactly
		// "class", and a non-empty class name.
		if ( "true" .equals(activeFlag) ) {
			String requestType = Config.getString("jas.webapp." + webAppName + ".data-cryption.request.type");
			if ( "class" .equals(requestType) ) {
				String className = Config.getString("jas.webapp." + webAppName + ".data-cryption.request.class");
				if ( className.length() > 0 ) {

					try { 
						@SuppressWarnings({"rawtypes" })
						Class cls = Class.forName(className);
						// The class must have a public no-argument constructor; a class that does
						// not implement iCipher is only logged, and any reflective failure leaves
						// decryptCipher null.
						Object newObj = cls.newInstance();
						if ( newObj instanceof iCipher ) {
							this.decryptCipher = (iCipher)cls.newInstance();
						}
						else 
							this.runtimeProperties.getLogger().error("request data-cryption class is not callaza.jas.security.iCipher type : " + className);
					}
					catch ( Exception e ) {
						this.runtimeProperties.getLogger().error("request data-cryption class is not found : " + className);
					}
				}
			}
		}
	}

	public JasRuntimeProperties getRuntimeProperties() {
		return runtimeProperties;
	}
	
	/**
	 * True only when decryption is both enabled and a cipher was actually loaded.
	 */
	public boolean isCipherMode() {
		if ( this.enableCipher == true && decryptCipher != null ) return true;
		return false;		
	}
	
	public void enableCipher(boolean flag) {
		this.enableCipher = flag;
	}
	
	/**
	 * Returns null while decryption is disabled, even if a cipher is loaded.
	 */
	protected iCipher getCihper() {
		return this.enableCipher ? this.decryptCipher : null;
	}

	public HttpHeader getHeader() {
		return header;
	}
	
	public Enumeration getHeaderNames() {
		return header.getNames();
	}
	
	@SuppressWarnings("rawtypes")
	public Collection getHeaderValues() {
		return header.getValues();
	}

	/**
	 * Missing headers come back as an empty string, never null.
	 */
	public String getHeaderValue(String key) {
		String val = header.get(key);
		return val != null  ?  val : "";
	}

	public void setAttribute(String key, Object val) {
		req.setAttribute(key, val);
	}

	public boolean hasAttribute(String key) {
		if ( req.getAttribute(key) != null ) return true;
		return false;
	}

	public Object getAttribute(String key) {
		return req.getAttribute(key);
	}
	
	public Enumeration getAttributeNames() {
		return req.getAttributeNames();
	}

	public String getServerName() {
		String val = req.getServerName();
		return val != null  ?  val : "";
	}

	public int getServerPort() {
		return req.getServerPort();
	}

	public Enumeration getParameterNames() {
		return req.getParameterNames();
	}

	public String getContextPath() {
		return CONTEXT_PATH;
	}

	/**
	 * Drops one leading slash, so "/shop" gives "shop"; a null context path gives "".
	 */
	public String getContextName() {
		String retVal = null;
		if(CONTEXT_PATH!=null) {
			retVal = CONTEXT_PATH;
		}
		if(retVal!=null && retVal.startsWith("/")) retVal = retVal.substring(1);
		
		return retVal != null ? retVal : "";
	}

	public String getContentType() {
		return contentType;
	}

	public int getContentLength() {
		return req.getContentLength();
	}

	public String getWebAppName() {
		return (webAppName != null) ? webAppName : "";
	}

	public Locale getLocale() {
		return req.getLocale();
	}

	/**
	 * A missing parameter stays null and is not passed to the cipher.
	 */
	public String getParameter(String name) {
		String val = req.getParameter(name);
		if ( enableCipher && decryptCipher != null && val != null )
			return decryptCipher.decode(val);
		else
			return val;
	}
	
	/**
	 * Each element is decoded in the array the container returned, and that array is what the
	 * caller receives.
	 */
	public String[] getParameterValues(String name) {
		String[] val = req.getParameterValues(name);
		if ( enableCipher && decryptCipher != null ) {
			for ( int i = 0 ; val != null && i < val.length ; i++ ) {
				val[i] = decryptCipher.decode(val[i]);
			}
		}

		return val;
	}

	public String getURI() {
		return req.getRequestURI();
	}
	
	public String getPathInfo() {
		return req.getPathInfo(); 
	}

	public String getRemoteAddr() {
		return req.getRemoteAddr(); 
	}

	public Object getSessionValue(String name) {
		getSession().getObject(name);
		return getSession().getObject(name);
	}

	/**
	 * Wraps the container session on first call and returns the same wrapper afterwards;
	 * req.getSession() creates a servlet session when none exists.
	 */
	public iSession getSession() {
		if ( session == null ) {
			session = new SessionImpl(runtimeProperties, req.getSession() );
		}
		return session;
	}
	
	/**
	 * Goes through getParameter, so with decryption on the name is checked on the decoded value,
	 * which is only null when the parameter is absent.
	 */
	public boolean hasValue(String key) {
		if( HttpRequest.CURRENT_CONTEXT_PATH_NAME.equals(key) ) return true;
		if ( this.getParameter(key) != null ) return true;
		return false;
	}

	/**
	 * Read failures are logged and give null rather than an exception.
	 */
	public InputStream getInputStream() {
		InputStream ret = null;
		try {
			ret = req.getInputStream();
		}
		catch ( Exception e ) {
			runtimeProperties.getLogger().error(e);
		}
		
		return ret;
	}
	
	/**
	 * Reads the whole body as text; a failed read is logged and yields "" instead of null.
	 */
	public String getInputString() {
		String ret = null;

		try {
			iContentReader reader = ContentReader.getReader(req.getInputStream());
			ret = reader.readString();
		}
		catch ( Exception e ) {
			runtimeProperties.getLogger().error(e);
		}

		return ret != null ? ret : "";
	}
	
	/**
	 * Unlike getInputString, a failed read returns null.
	 */
	public byte[] getInputBytes() {
		byte[] ret = null;

		try {
			iContentReader reader = ContentReader.getReader(req.getInputStream());
			ret = reader.readBytes();
		}
		catch ( Exception e ) {
			runtimeProperties.getLogger().error(e);
		}

		return ret;
	}
	
	/**
	 * Returns the raw parameter: no decryption and no charset conversion, unlike getString.
	 */
	public Object get(String name) {
		return req.getParameter(name);
	}
	
	/**
	 * Parameters with several values are stored as the whole array, single values as one string,
	 * so a one-element parameter is indistinguishable from a plain value.
	 */
	public JasData getParameterData() {
		Enumeration en = this.getParameterNames();
		JasData retData = new JasData();
		while ( en.hasMoreElements() ) {
			String param = (String)en.nextElement();
			String values[] = this.getStringValues(param);
			if( values.length > 1 )
				retData.assignObject(param, values);
			else
				retData.assign(param, values[0]);
		} 
		
		return retData;
	}

	/**
	 * Only a case-insensitive "true" gives true; missing or other values give false.
	 */
	public boolean getBoolean(String name) {
		return Boolean.parseBoolean(this.getString(name, ""));
	}

	public String getString(String name) {
		return getString(name, "");
	}
	
	public String getString(String name, String defaultValue) {
		
		// The pseudo context-path name short-circuits before any parameter lookup or charset work.
		if( HttpRequest.CURRENT_CONTEXT_PATH_NAME.equals(name) ) return this.CONTEXT_PATH;
		
		String val = getParameter(name);
		// Conversion only runs when a base charset is configured; an empty client charset is then
		// set to "8859_1" on the field itself.
		if ( val != null && baseCharset != null && baseCharset.length() > 0 ) {
			if ( clientCharset == null || clientCharset.length() <= 0 )
				clientCharset = "8859_1";

			try {

				// The decoded string is turned back into bytes with the client charset and rebuilt
				// with the base charset; e.g. client "8859_1" and base "UTF-8" turn the two
				// Latin-1 characters of one UTF-8 encoded "é" back into "é". Equal names, ignoring
				// case, skip this.
				if ( ! baseCharset.equalsIgnoreCase(clientCharset) )
					val = new String(val.getBytes(clientCharset), baseCharset);

			} catch (UnsupportedEncodingException e) {
				runtimeProperties.getLogger().debug("Error occurred at HttpRequest : " + e.toString());
			}
		}
		// The default replaces only a missing parameter, and a null default still ends as "".
		if ( val == null ) val = defaultValue;
		
		return val != null ? val : "";
	}

	public String[] getStringValues(String name) {
		return getStringValues(name, "");
	}
	
	public String[] getStringValues(String name, String defaultValue) {
		String[] val = getParameterValues(name);
		// Unlike getString, there is no fallback for an empty client charset, and names are
		// compared case-sensitively, so "UTF-8" and "utf-8" still convert.
		if ( val != null && baseCharset != null && clientCharset != null && baseCharset.length() > 0 && clientCharset.length() > 0 && ! baseCharset.equals(clientCharset) ) {
			try {

				for ( int i = 0 ; i < val.length ; i++ ) {
					// Null elements take the default before conversion, so the default itself is
					// re-decoded too.
					if ( val[i] == null ) val[i] = defaultValue;
					val[i] = new String(val[i].getBytes(clientCharset), baseCharset);
				}

				return val;

			} catch (UnsupportedEncodingException e) {
				runtimeProperties.getLogger().debug("Error occurred at HttpRequest : " + e.toString());
			}
		}
		else {
			for ( int i = 0 ; val != null && i < val.length ; i++ ) {
				if ( val[i] == null ) val[i] = defaultValue;
			}
		}
		return val;
	}
	
	public int getInteger(String name) {
		// Integer.MIN_VALUE serves as the missing-or-invalid marker when no default is given.
		return getInteger(name, Integer.MIN_VALUE);
	}
	
	public int getInteger(String name, int defaultValue) {
		String val = getParameter(name);
		int ret = defaultValue;

		try {
			if ( val != null ) {
				// Grouping commas are stripped first, so "1,234" parses as 1234; any other bad
				// text keeps the default.
				if ( val.indexOf(',') >= 0 ) val = StringUtil.replace(val, ",", "");
				ret = Integer.parseInt(val);
			}
		}
		catch ( NumberFormatException e ) {
			runtimeProperties.getLogger().detail(e);
		}

		return ret;
	}
	
	public int[] getIntegerValues(String name) {
		return getIntegerValues(name, Integer.MIN_VALUE);
	}
	
	/**
	 * Each element starts at the default and is replaced only when it parses, so one bad entry
	 * does not affect the others; a missing parameter gives null, not an empty array.
	 */
	public int[] getIntegerValues(String name, int defaultValue) {
		String[] val = getParameterValues(name);
		int[] ret = null;
		if ( val != null ) {
			ret = new int[val.length];
			for ( int i = 0 ; i < val.length ; i++ ) {
				ret[i] = defaultValue;
				try {
					if ( val[i] != null ) {
						if ( val[i].indexOf(',') >= 0 ) val[i] = StringUtil.replace(val[i], ",", "");
						ret[i] = Integer.parseInt(val[i]);
					}
				}
				catch ( NumberFormatException e ) {
					runtimeProperties.getLogger().detail(e);
				}
			}
			return ret;
		}

		return ret;
	}
	
	public long getLong(String name) {
		return getLong(name, Long.MIN_VALUE);
	}
	
	/**
	 * Same rules as getInteger: commas removed, unparsable or missing values keep the default.
	 */
	public long getLong(String name, long defaultValue) {
		String val = getParameter(name);
		long ret = defaultValue;

		try {
			if ( val != null ) {
				if ( val.indexOf(',') >= 0 ) val = StringUtil.replace(val, ",", "");
				ret = Long.parseLong(val);
			}
		}
		catch ( NumberFormatException e ) {
			runtimeProperties.getLogger().detail(e);
		}

		return ret;
	}
	
	public long[] getLongValues(String name) {
		return getLongValues(name, Long.MIN_VALUE);
	}
	
	/**
	 * Per-element default as in getIntegerValues; null when the parameter is absent.
	 */
	public long[] getLongValues(String name, long defaultValue) {
		String[] val = getParameterValues(name);
		long[] ret = null;
		if ( val != null ) {
			ret = new long[val.length];
			for ( int i = 0 ; i < val.length ; i++ ) {
				ret[i] = defaultValue;
				try {
					if ( val[i] != null ) {
						if ( val[i].indexOf(',') >= 0 ) val[i] = StringUtil.replace(val[i], ",", "");
						ret[i] = Long.parseLong(val[i]);
					}
				}
				catch ( NumberFormatException e ) {
					runtimeProperties.getLogger().detail(e);
				}
			}
			return ret;
		}

		return ret;
	}
	
	public float getFloat(String name) {
		// Float.MIN_VALUE is the smallest positive float, so the marker is a tiny positive number
		// rather than a negative one.
		return getFloat(name, Float.MIN_VALUE);
	}
	
	/**
	 * "1,234.5" parses as 1234.5 after comma removal.
	 */
	public float getFloat(String name, float defaultValue) {
		String val = getParameter(name);
		float ret = defaultValue;

		try {
			if ( val != null ) {
				if ( val.indexOf(',') >= 0 ) val = StringUtil.replace(val, ",", "");
				ret = Float.parseFloat(val);
			}
		}
		catch ( NumberFormatException e ) {
			runtimeProperties.getLogger().detail(e);
		}

		return ret;
	}
	
	public float[] getFloatValues(String name) {
		return getFloatValues(name, Float.MIN_VALUE);
	}
	
	/**
	 * Per-element default as in getIntegerValues; null when the parameter is absent.
	 */
	public float[] getFloatValues(String name, float defaultValue) {
		String[] val = getParameterValues(name);
		float[] ret = null;
		if ( val != null ) {
			ret = new float[val.length];
			for ( int i = 0 ; i < val.length ; i++ ) {
				ret[i] = defaultValue;
				try {
					if ( val[i] != null ) {
						if ( val[i].indexOf(',') >= 0 ) val[i] = StringUtil.replace(val[i], ",", "");
						ret[i] = Float.parseFloat(val[i]);
					}
				}
				catch ( NumberFormatException e ) {
					runtimeProperties.getLogger().detail(e);
				}
			}
			return ret;
		}

		return ret;
	}
	
	public double getDouble(String name) {
		// Double.MIN_VALUE is the smallest positive double, used here as the missing-or-invalid
		// marker.
		return getDouble(name, Double.MIN_VALUE);
	}
	
	public double getDouble(String name, double defaultValue) {
		String val = getParameter(name);
		double ret = defaultValue;

		try {
			if ( val != null ) {
				if ( val.indexOf(',') >= 0 ) val = StringUtil.replace(val, ",", "");
				ret = Double.parseDouble(val);
			}
		}
		catch ( NumberFormatException e ) {
			runtimeProperties.getLogger().detail(e);
		}

		return ret;
	}

	public double[] getDoubleValues(String name) {
		return getDoubleValues(name, Double.MIN_VALUE);
	}
	
	/**
	 * Per-element default as in getIntegerValues; null when the parameter is absent.
	 */
	public double[] getDoubleValues(String name, double defaultValue) {
		String[] val = getParameterValues(name);
		double[] ret = null;
		if ( val != null ) {
			ret = new double[val.length];
			for ( int i = 0 ; i < val.length ; i++ ) {
				ret[i] = defaultValue;
				try {
					if ( val[i] != null ) {
						if ( val[i].indexOf(',') >= 0 ) val[i] = StringUtil.replace(val[i], ",", "");
						ret[i] = Double.parseDouble(val[i]);
					}
				}
				catch ( NumberFormatException e ) {
					runtimeProperties.getLogger().detail(e);
				}
			}
			return ret;
		}

		return ret;
	}
	
	/**
	 * An absent cookie yields "".
	 */
	public String getCookieValue(String name) {
		Cookie coo = getCookie(name);
		return coo != null ? coo.getValue() : "";
	}
	
	/**
	 * Returns the first cookie whose name matches exactly; no cookies at all gives null.
	 */
	public Cookie getCookie(String name) {
		Cookie[] coo = this.req.getCookies();
		for ( int i = 0 ; coo != null && i < coo.length ; i++ ) {
			if ( name.equals(coo[i].getName()) ) return coo[i]; 
		}
		return null;
	}

	public Cookie[] getCookies() {
		return this.req.getCookies();
	}
	
	public JasFile getFile(String name) {
		return null;
	}

	public JasFile[] getFiles(String name) {
		return null;
	}

	public JasFile[] getFiles() {
		return null;
	}

}
