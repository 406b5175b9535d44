/*
 * Base servlet that sends PUT, DELETE, TRACE and GET to doPost. There the request is wrapped as a
 * JSON, multipart upload or plain HttpRequest and passed through the beforeRun, run and afterRun
 * hooks, which do nothing until a subclass overrides them. A thrown Exception or Error ends the
 * chain and is rendered through error.html, and the runtime logger is flushed after either
 * outcome.
 */
package callaza.jas.http;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.binder.TextBinder;
import callaza.jas.log.Logger;

public class JasMainServlet extends HttpServlet {
	private Logger logger = null;
	
	public void doPut(HttpServletRequest request, HttpServletResponse response)	throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doDelete(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doTrace(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		
		String contentType = request.getContentType();
		if (contentType == null) {
			contentType = "";
		}
		contentType = contentType.toLowerCase();
		
		HttpRequest req = null;
		// Match on the media type, ignoring parameters such as "; charset=UTF-8".
		String mediaType = contentType.split(";")[0].trim();
		if ("application/json".equals(mediaType) || "text/json".equals(mediaType)) {
			req = new HttpJsonRequest(runtimeProp, request);
		} else if ("POST".equalsIgnoreCase(request.getMethod()) &&
				contentType.indexOf("multipart/form-data") >= 0) {
			req = new HttpUploadRequest(runtimeProp, request);
		} else {
			req = new HttpRequest(runtimeProp, request);
		}
		
		HttpResponse rep = new HttpResponse(runtimeProp, req, response);
		
		String servletName;
		String uri = req.getURI();
		if (uri.lastIndexOf('/') < 0) {
			servletName = uri;
		} else {
			servletName = uri.substring(uri.lastIndexOf('/') + 1);
		}
		try {
			beforeRun(req, rep);
			run(req, rep);
			afterRun(req, rep);
		} catch (Exception e) {
			try {
				printError(rep, e.toString());
			} catch (Exception ee) {
				runtimeProp.getLogger().error("["+servletName+"] Unable to print error\n"+ee);
			}
		} catch (Error er) {
			er.printStackTrace();
			try {
				printError(rep, er.toString());
			} catch (Exception ee) {
				runtimeProp.getLogger().error("["+servletName+"] Unable to print error\n"+ee);
			}
		}
		
		runtimeProp.getLogger().flush();
	}

	public void beforeRun(HttpRequest req, HttpResponse rep)  throws Exception {
	}

	public void run(HttpRequest req, HttpResponse rep) throws Exception {
	}

	/**
	 * JasServletDispatcher calls this when a URL entry is not a direct call: it invokes the mapped
	 * method on this servlet with the request and response, so a subclass can override it to wrap
	 * every mapped call.
	 */
	public void run(HttpRequest req, HttpResponse rep, Method method) throws Exception {
		method.invoke(this, new Object[]{req, rep});
	}

	public void afterRun(HttpRequest req, HttpResponse rep) throws Exception {
	}
	
	/**
	 * Loads the error.html template and fills its MESSAGE placeholder with the exception text
	 * before writing it to the response.
	 */
	protected void printError(HttpResponse rep, String msg) throws Exception {
		TextBinder cmps = TextBinder.createInstance(rep.getRuntimeProperties(), "error.html");
		cmps.replace("MESSAGE", msg);
		rep.out(cmps);
	}
}
