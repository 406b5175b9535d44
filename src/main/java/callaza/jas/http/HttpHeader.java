/*
 * Copies every request header into a table once, when the object is built, and answers lookups
 * from that copy. A repeated header keeps only the first value that getHeader returns. Keys match
 * only with the same letter case.
 */
package callaza.jas.http;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class HttpHeader {
	private Hashtable ht = new Hashtable();
	
	/**
	 * With no request there is nothing to copy, so outside code can only build this through the
	 * request constructor.
	 */
	private HttpHeader() {
		// Do nothing,
	}
	
	protected HttpHeader(HttpServletRequest req) {
		String key;
		for(Enumeration e = req.getHeaderNames(); e.hasMoreElements(); ) {
			key = (String) e.nextElement();
			
			ht.put(key, req.getHeader(key));
		}
	}
	
	public String get(String key) {
		return (String)ht.get(key);
	}
	
	public Enumeration getNames() {
		return ht.keys();
	}
	
	public Collection getValues() {
		return ht.values();
	}
	
}
