/*
 * Base class for page handlers invoked through JasHttpHandler: service wraps the servlet request
 * and response, runs beforeRun, run and afterRun in order, renders error.html on failure, and
 * flushes the runtime logger last. Subclasses also get helpers to show a login confirmation page,
 * rename the request's logger, and read or store the login user in the session.
 */
package callaza.jas.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.Jas;
import callaza.jas.JasRuntimeProperties;
import callaza.jas.binder.TextBinder;
import callaza.jas.biz.iUser;
import callaza.jas.config.Config;
import callaza.jas.log.Logger;

public abstract class JspHandler {
	private Logger logger = null;
	
	protected void service(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		getProgramName();
		
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		
		String contentType = request.getContentType();
		if (contentType == null) {
			contentType = "";
		}
		contentType = contentType.toLowerCase();
		
		HttpRequest req = null;
		// Match on the media type after lowercasing, ignoring parameters such as charset.
		String mediaType = contentType.split(";")[0].trim();
		if ("application/json".equals(mediaType) || "text/json".equals(mediaType)) {
			req = new HttpJsonRequest(runtimeProp, request);
		} else if ("POST".equalsIgnoreCase(request.getMethod()) &&
				contentType.indexOf("multipart/form-data") >= 0) {
			req = new HttpUploadRequest(runtimeProp, request);
		} else {
			req =  new HttpRequest(runtimeProp, request);
		}
		
		HttpResponse rep = new HttpResponse(runtimeProp, req, response);
		
		// Last path segment of the URI, used only to label error log lines.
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
		
		runtimeProp.getLogger().flush();
	}

	public void beforeRun(HttpRequest req, HttpResponse rep)  throws Exception {
	}

	public void run(HttpRequest req, HttpResponse rep) throws Exception {
		
	}

	public void afterRun(HttpRequest req, HttpResponse rep) throws Exception {
	}

	protected void printError(HttpResponse rep, String msg) throws Exception {
		TextBinder cmps = TextBinder.createInstance(rep.getRuntimeProperties(), "error.html");
		// error.html is filled through its "MESSAGE" placeholder, as in JasMainServlet.
		cmps.replace("MESSAGE", msg);
		rep.out(cmps);
	}

	/**
	 * Renders confirm.html with its message flag set, a fixed login error text, and the login URL
	 * from the jas.login.url setting.
	 */
	protected void loginPage(HttpResponse rep) throws Exception {
		TextBinder cmps = TextBinder.createInstance(rep.getRuntimeProperties(), "confirm.html");
		cmps.replace("HasMessage", true);
		cmps.replace("Message", "Login Error !!!");
		cmps.replace("URL", Config.getString("jas.login.url"));
		rep.out(cmps);
	}
	
	/**
	 * Returns the fully qualified class name, cut before the last ".class" if that text occurs
	 * after index 0.
	 */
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
	 * Unlike JasHttpServlet, this keeps the logger already on the runtime properties and only
	 * renames it and sets its program name.
	 */
	protected Logger getLogger(HttpRequest req, String name) {
		JasRuntimeProperties runtimeProp = req.getRuntimeProperties();
		Logger logger = runtimeProp.getLogger();
		logger.setProgramName(getProgramName());
		logger.setName(name);
		
		return logger;
	}
	
	/**
	 * The session key is the configured jas.system.name plus "_USER", e.g. "ADMIN" gives
	 * "ADMIN_USER"; setLoginUser writes the same key.
	 */
	protected iUser getLoginUser(iSession ses) {
		return (iUser)ses.getObject(Config.getString("jas.system.name") + "_USER");
	}
	
	protected void setLoginUser(iSession ses, iUser user) {
		ses.set(Config.getString("jas.system.name") + "_USER", user);
	}

	protected boolean isRun() {
		return Jas.runtimeMode();
	}

	/**
	 * True when the session holds any object under the login-user key.
	 */
	protected boolean isLogin(iSession ses) {
		iUser user = getLoginUser(ses);
		if (user != null) {
			return true;
		}
		return false;
	}
	
}
