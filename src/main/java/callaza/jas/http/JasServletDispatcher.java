/*
 * Front servlet that maps each request URI to a servlet class and method registered in
 * HttpUrlPool, creates a new instance of that class per request, and calls the mapped method with
 * framework request and response objects. Cipher flags and an optional request attribute come from
 * the URL entry. JasMainServlet instances also get their beforeRun and afterRun hooks around the
 * call, and any failure is rethrown as a ServletException.
 */
package callaza.jas.http;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.Jas;
import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;

public class JasServletDispatcher extends JasMainServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		String uri = request.getRequestURI();
		String servletName;
		if (uri.lastIndexOf('/') < 0) {
			servletName = uri;
		} else {
			servletName = uri.substring(uri.lastIndexOf('/') + 1);
		}
		
		String contextPath = request.getContextPath();
		String resourceURI = uri;
		// The pool is keyed without the context path, e.g. "/shop/api/item.do" under context
		// "/shop" is looked up as "/api/item.do".
		if (uri.startsWith(contextPath)) {
			resourceURI = uri.substring(contextPath.length());
		} 
		
		HttpUrlElement urlElement = HttpUrlPool.getUrl(resourceURI);
		// An unmapped URL is only logged, and nothing is written to the response.
		if (urlElement == null) { 
			LogManager.getLogger().error("the url(" + resourceURI + ") is undefined.");
		} else {
			Class servletClass = urlElement.getServletClass();
			Method servletMethod = urlElement.getServletMethod();
			
			try {
				Object obj = servletClass.newInstance();
				
				if (servletMethod != null) {
					LogManager.getLogger().debug("the url(" + resourceURI + ") is executed.");
					
					JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
					
					HttpRequest req = null;
					
					String contentType = request.getContentType();
					if (contentType == null) {
						contentType = "";
					}
					// Content-Type is not lowercased here, so matching is case-sensitive; a
					// substring hit must then be confirmed by an exact token between semicolons,
					// so "application/jsonx" falls back to a plain HttpRequest.
					if (contentType.indexOf("application/json") >= 0 || contentType.indexOf("text/json") >= 0) {
						String contentTypeArr[] = contentType.split(";");
						String type = null;
						for (int i = 0; i < contentTypeArr.length; i++) {
							type = contentTypeArr[i].trim();
							if ("application/json".equals(type) || "text/json".equals(type)) {
								req = new HttpJsonRequest(runtimeProp, request);
								break;
							} 
						}
						if (req == null) {
							req = new HttpRequest(runtimeProp, request);
						}
					} else 	if ("POST".equalsIgnoreCase(request.getMethod()) &&
							contentType.indexOf("multipart/form-data") >= 0) {
						req = new HttpUploadRequest(runtimeProp, request);
					} else {
						req = new HttpRequest(runtimeProp, request);
					}	
					
					req.enableCipher(urlElement.isRequestCipher());
					
					HttpResponse rep = new HttpResponse(runtimeProp, req, response);
					rep.enableCipher(urlElement.isResponseCipher());
					
					String attrName;
					attrName = urlElement.getAttributeName();
					if (attrName != null && attrName.length() > 0) {
						req.setAttribute(attrName, urlElement.getAttributeValue());
					}
					
					if (obj instanceof JasMainServlet) {
						((JasMainServlet)obj).beforeRun(req, rep);	
					}
					
					// A direct call invokes the mapped method reflectively; otherwise a
					// JasMainServlet receives it through run(req, rep, method), and any other
					// class gets no call at all.
					if (urlElement.isDirectCall()) {
						servletMethod.invoke(obj, new Object[]{req, rep});
					} else if (obj instanceof JasMainServlet) {
						((JasMainServlet)obj).run(req, rep, servletMethod);
					}
					
					if (obj instanceof JasMainServlet) {
						((JasMainServlet)obj).afterRun(req, rep);	
					}
				} else {
					// With no resolved method the new instance handles the raw request through
					// doPost; a class that is not a JasHttpServlet fails the cast and ends in the
					// catch below.
					LogManager.getLogger().debug("the url(" + resourceURI + ") cannot be executed. - invalid servlet class or method");
					((JasHttpServlet)obj).doPost(request, response);
				}
				
				
			} catch (Exception e) {
				// Failures are logged and passed to the container, which renders its error page.
				LogManager.getLogger().error(e);
				e.printStackTrace();
				throw new ServletException(e);
			} 
		}
	}

	protected boolean isRun() {
		return Jas.runtimeMode();
	}	
	
}
