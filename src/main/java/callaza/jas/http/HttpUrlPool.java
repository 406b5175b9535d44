package callaza.jas.http;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.jas.log.LogManager;
import callaza.jas.util.StringUtil;

/**
 * Registry mapping request URLs to HttpUrlElement entries. There is one instance per thread
 * context class loader, so each loaded application sees only its own URLs.
 */
public final class HttpUrlPool {
	//====================================================
	// urlPoolBuffer - Servlet Class Loader 별로 구분하여 관리
	//====================================================
	private static final Hashtable urlPoolBuffer = new Hashtable();
	private final Hashtable urlBuffer;
	
	/** getUrl caches wildcard hits under their exact URL only while the pool holds fewer entries. */
	private static final int URL_BUFFER_LIMIT = 1000;
	
	private static String fileName = null;
	private static long version = 0;
	
	private HttpUrlPool() {
		//====================================================
		// URL Buffer Creation
		//====================================================
		urlBuffer = new Hashtable();
		//====================================================
	}
	
	protected HttpUrlElement addUrl(String category, String url, String servlet, String method) {
		return addUrl(category, url, servlet, method, null, null);
	}
	
	/**
	 * Registers or refreshes a URL. A null or empty method name defaults to "run". Nothing is
	 * registered when url or servlet is null.
	 */
	protected HttpUrlElement addUrl(String category, String url, String servlet, String method, String attrName, String attrValue) {
		HttpUrlElement urlElement = null;
		
		if (url != null && servlet != null) {
			// URL buffer of the current thread's context class loader
			Hashtable urlPool = getUrlBuffer();
			
			// valid method name?
			if (method == null || method.length() == 0) {
				method = "run";
			} 
			
			Object obj = urlPool.get(url);
			if (obj == null || (obj instanceof HttpUrlElement && !url.equals(((HttpUrlElement) obj).getUrl()))) {
				final String key = url;
				urlElement = new HttpUrlElement(category, url, servlet, method, attrName, attrValue);
				// A "**" anywhere in the URL makes it a pattern, which getUrl tries only when no
				// exact key matches.
				if (key.indexOf("**") >= 0) {
					urlElement.setMatchType(true);
				} 
					
				urlPool.put(key, urlElement);
			} else if (obj instanceof HttpUrlElement) {
				// Re-registering keeps the category and attributes and replaces servlet and
				// method. It also clears the mark set by checkMark, so removeMark keeps the entry.
				urlElement = (HttpUrlElement) obj;
				urlElement.setServlet(servlet);
				urlElement.setMethod(method);
				urlElement.check(false);
			}
			
			try {
				// The servlet is instantiated here only to check its type. A class and method are
				// recorded only for JasHttpServlet subclasses with a public (HttpRequest,
				// HttpResponse) method.
				Class servletClass = Class.forName(servlet);
				Object servletInstance = servletClass.newInstance();
				if (servletInstance != null && servletInstance instanceof JasHttpServlet && method.length() > 0) {
					Method executeMethod = servletClass.getMethod(method, new Class[]{HttpRequest.class, HttpResponse.class});
					urlElement.setServletClass(servletClass);
					urlElement.setServletMethod(executeMethod);
				}
			} catch (Exception e) {
				// Any reflection failure unregisters the URL, but the element is still returned to
				// the caller.
				urlPool.remove(url);
				LogManager.getLogger().error(e);
				e.printStackTrace();
			} 
		}
		
		return urlElement;
	}
		
	protected static void clear() {
		// URL buffer of the current thread's context class loader
		Hashtable urlPool = getUrlBuffer();
	
		urlPool.clear();
	}
	
	/**
	 * Marks every entry of a category. With addUrl and removeMark this forms a sweep: mark, re-add
	 * the current URLs, then drop whatever is still marked.
	 */
	protected static void checkMark(final String category) {
		if (category == null) {
			return;
		}
		
		// URL buffer of the current thread's context class loader
		Hashtable urlPool = getUrlBuffer();
		Enumeration e = urlPool.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object obj = urlPool.get(key);
			if (obj instanceof HttpUrlElement) {
				HttpUrlElement element = (HttpUrlElement) obj;
				if (category.equals(element.getCategory())) {
					element.check(true);
				}
			}
		}
	}
	
	protected static void removeMark(final String category) {
		if (category == null) {
			return;
		}
		
		// URL buffer of the current thread's context class loader
		Hashtable urlPool = getUrlBuffer();
		Enumeration e = urlPool.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object obj = urlPool.get(key);
			if (obj instanceof HttpUrlElement) {
				HttpUrlElement element = (HttpUrlElement) obj;
				if (category.equals(element.getCategory())) {
					if (element.check()) {
						// Removing during a keys() enumeration does not throw, because Hashtable
						// enumerations are not fail-fast.
						urlPool.remove(key);
					}
				}
			}
		}
	}
	
	protected static void uncheckMark(final String category) {
		if (category == null) {
			return;
		}
		
		// URL buffer of the current thread's context class loader
		Hashtable urlPool = getUrlBuffer();
		Enumeration e = urlPool.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object obj = urlPool.get(key);
			if (obj instanceof HttpUrlElement) {
				HttpUrlElement element = (HttpUrlElement) obj;
				if (category.equals(element.getCategory())) {
					element.check(false);
				}
			}
		}
	}
	
	public static HttpUrlPool getUrlPool(final String fileName) {
		HttpUrlPool urlPool = getUrlPool();
		// The file name is static, so every pool shares it and the last call wins.
		HttpUrlPool.fileName = fileName;
		return urlPool;
	}
	
	public static HttpUrlPool getUrlPool() {
		// one pool per thread context class loader
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		synchronized (urlPoolBuffer) {
			Object buf = urlPoolBuffer.get(classLoader);
			if (buf == null || !(buf instanceof HttpUrlPool)) {
				buf = new HttpUrlPool();
				urlPoolBuffer.put(classLoader, buf);
			}
				
			return (HttpUrlPool)buf;
		}
	}
	
	private static Hashtable getUrlBuffer() {
		return getUrlPool().urlBuffer;
	}
	
	protected static void removeAll(final String category) {
		if (category == null) {
			return;
		}
		// URL buffer of the current thread's context class loader
		Hashtable urlPool = getUrlBuffer();
					
		Enumeration e = urlPool.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object obj = urlPool.get(key);
			if (obj instanceof HttpUrlElement) {
				HttpUrlElement element = (HttpUrlElement) obj;
				if (category.equals(element.getCategory())) {
					// Cached wildcard hits share the element and its category, so they are removed
					// here too.
					urlPool.remove(key);
				}
			}
		}
	}
	
	public static HttpUrlElement getUrl(final String url) {
		HttpUrlElement ret = null;
		
		if (url != null) {
			// URL buffer of the current thread's context class loader
			Hashtable urlPool = getUrlBuffer();
		
			final String key = url;
			Object obj = urlPool.get(key);
			// With no exact key, wildcard entries are scanned. A pattern matches if the URL starts
			// with its first non-empty piece, or ends with its last piece; pieces in between are
			// not compared. When several patterns match, enumeration order decides the winner.
			if (obj == null) {
				Enumeration en = urlPool.keys();
				while (en.hasMoreElements()) {
					String urlKey = (String) en.nextElement();
					Object urlObj = urlPool.get(urlKey);
					if (urlObj instanceof HttpUrlElement) {
						HttpUrlElement urlElement = (HttpUrlElement) urlObj;
						if (urlElement.isMatchType()) {
							ArrayList parseList = StringUtil.parseToken(urlElement.getUrl(), "**");
							for (int i = 0; parseList != null && i < parseList.size(); i++) {
								String urlPath = (String) parseList.get(i);
								if (urlPath.length() > 0) {
									if (i == 0) {
										if (url.startsWith(urlPath)) {
											obj = urlElement;
											break;
										} 
									} else if (i + 1 >= parseList.size()) {
										if (url.endsWith(urlPath)) {
											obj = urlElement;
											break;
										} 
									}
								} 
							}
							if (obj != null && urlPool.size() < URL_BUFFER_LIMIT) {
								// Caches the hit under the exact URL so the next lookup skips the
								// scan, up to the limit, so distinct URLs do not grow the pool
								// without bound. The loop breaks right after, so this put does not
								// disturb the enumeration.
								urlPool.put(key, obj);
							}
						}
						
						if (obj != null) {
							break;
						}
					} 
				}
			}
			
			if (obj != null && obj instanceof HttpUrlElement) {
				ret = (HttpUrlElement) obj;
			}
		}
		
		return ret;
	}
}
