package example;

import callaza.jas.binder.TextBinder;
import callaza.jas.config.Config;
import callaza.jas.http.HttpRequest;
import callaza.jas.http.HttpResponse;
import callaza.jas.http.JasHttpServlet;

/**
 * The example webapp's servlet. WEB-INF/jas/url.xml maps /hello/text.do and /hello/page.do to its
 * methods through JasServletDispatcher; web.xml maps /broken to the servlet itself, whose run
 * fails, so JasHttpServlet renders error.html.
 */
public class HelloServlet extends JasHttpServlet {

	/** Plain text: a request parameter and a value of the additional config file. */
	public void text(HttpRequest req, HttpResponse rep) throws Exception {
		String name = req.getString("name", "guest");
		getLogger(req).info("text page for " + name);
		rep.setContentType("text/plain; charset=UTF-8");
		rep.out("Hello, " + name + "! This is " + Config.getString("example.title") + ".");
	}

	/** A template with a message from the message file. */
	public void page(HttpRequest req, HttpResponse rep) throws Exception {
		TextBinder binder = TextBinder.createInstance(req.getRuntimeProperties(), "hello.html");
		binder.replace("NAME", req.getString("name", "guest"));
		rep.out(binder);
	}

	/** An error: JasHttpServlet.doPost shows it through error.html. */
	public void run(HttpRequest req, HttpResponse rep) throws Exception {
		throw new IllegalStateException("this page always fails");
	}
}
