/*
 * Servlet base class that wraps each GET or POST in the framework's request and response objects
 * and runs beforeRun, run and afterRun in that order, rendering error.html with the failure text
 * when one of them throws. It also gives subclasses helpers to bind a named logger to the request,
 * keep the login user in the session, and log request parameters. Its doPost replaces the one in
 * JasMainServlet; it also prints stack traces for exceptions and detects JSON with a substring
 * test.
 */
package callaza.jas.http;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.Jas;
import callaza.jas.JasRuntimeProperties;
import callaza.jas.biz.iUser;
import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

public class JasHttpServlet extends JasMainServlet {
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
		// JSON is chosen when the lowercased Content-Type contains "application/json" or
		// "text/json" anywhere, e.g. "text/json; charset=utf-8"; multipart parsing applies only to
		// POST.
		if ((contentType.indexOf("application/json") < 0 &&
				contentType.indexOf("text/json") < 0) == false) {
			req = new HttpJsonRequest(runtimeProp, request);
		} else {
			if ("POST".equalsIgnoreCase(request.getMethod()) &&
					contentType.indexOf("multipart/form-data") >= 0) {
				req = new HttpUploadRequest(runtimeProp, request);
			} else {
				req = new HttpRequest(runtimeProp, request);
			}	
		}
		
		HttpResponse rep = new HttpResponse(runtimeProp, req, response);
		
		String servletName;
		String uri = req.getURI();
		// servletName is the last path segment, e.g. "/app/order/list.do" gives "list.do", and is
		// used only to tag error log lines.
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
			e.printStackTrace();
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
		
		// Flushes whatever logger the runtime properties hold at this point, which getLogger(req,
		// name) may have replaced during run.
		runtimeProp.getLogger().flush();
	}

	protected String getProgramName() {
		String className = this.getClass().getName();
		int pos = className.lastIndexOf(".class");
		if (pos > 0) {
			className = className.substring(0, pos);
		}
		
		return className;
	}
	
	protected Logger getLogger(HttpRequest req) {
		return getLogger(req, Config.getString("jas.log.default"));
	}
	/**
	 * Installs the named logger on the request's runtime properties, so later calls and the final
	 * flush in doPost use it.
	 */
	protected Logger getLogger(HttpRequest req, String name) {
		JasRuntimeProperties runtimeProp = req.getRuntimeProperties();
		final Logger logger = LogManager.getLogger(name);
		runtimeProp.setLogger(logger);   
		logger.setProgramName(getProgramName());
		
		return logger;
	}
	
	protected iUser getLoginUser(iSession ses) {
		return (iUser)ses.getObject(Config.getString("jas.system.name") + "_USER");
	}
	
	protected void setLoginUser(iSession ses, iUser user) {
		ses.set(Config.getString("jas.system.name") + "_USER", user);
	}

	protected boolean isRun() {
		return Jas.runtimeMode();
	}	
	
	// Parameter 를 기록함
	protected void printParameter(HttpRequest req) {
		JasRuntimeProperties runtimeProp = req.getRuntimeProperties();
		printParameter(req, runtimeProp.getLogger());
	}
	
	protected void printParameter(HttpRequest req, Logger logger) {
		String programName = getProgramName();
	
		if (req instanceof HttpJsonRequest) {
			logger.debug(programName, ((HttpJsonRequest)req).getInputJsonString());
		} else {
		  StringBuffer sb = new StringBuffer();
		  Enumeration en = req.getParameterNames();
		  while (en.hasMoreElements()) {
		    String pName = en.nextElement().toString();
		    String pValue = req.getParameter(pName);
		    
		    if (sb.length() > 0) {
		      sb.append("\n");
		    }
		    sb.append("[").append(pName).append("] ").append(pValue);
		  }
		  logger.debug(programName, sb.toString());
		}
	}
}
