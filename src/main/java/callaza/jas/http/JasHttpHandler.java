/*
 * Static entry points that run a JspHandler's service or a JasHttpServlet's doPost for a given
 * servlet request and response, logging any exception to the default logger instead of passing it
 * on to the caller.
 */
package callaza.jas.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.log.LogManager;

public class JasHttpHandler {
	//====================================================
	// Service 전용 lib
	//====================================================
	private JasHttpHandler() {
		// donothing
	}
	
	public static void jspService(HttpServletRequest request, HttpServletResponse response, JspHandler jsp) {
		try {
			jsp.service(request, response);
		} catch (Exception e) {
			LogManager.getLogger().error(e);
		}
	}
	
	public static void jspService(HttpServletRequest request, HttpServletResponse response, JasHttpServlet servlet) {
		try {
			servlet.doPost(request, response);
		} catch (Exception e) {
			LogManager.getLogger().error(e);
		}
	}	
}
