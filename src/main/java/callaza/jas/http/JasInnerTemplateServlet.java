package callaza.jas.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import callaza.jas.binder.Container;
import callaza.jas.binder.ObjectNotFoundException;
import callaza.jas.binder.iTemplate;

/**
 * Serves the inner templates of {O,name}..{/name}: the binder writes
 * &lt;script src="(inner servlet)?SRC=name"&gt; into the page and stores the rendered body under
 * Container.INNER_TEMPLATE. Mapped at the URL the template config names in inner/servlet, this
 * answers with a script that writes that body.
 */
public class JasInnerTemplateServlet extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		Object obj = null;
		try {
			obj = new InnerTemplates().find(request.getParameter("SRC"));
		} catch (ObjectNotFoundException e) {
		}
		if (!(obj instanceof iTemplate)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// A JavaScript string; quotes, '<', control and non-ASCII characters as unicode escapes.
		iTemplate tmpl = (iTemplate) obj;
		StringBuffer sb = new StringBuffer("document.write(\"");
		for (int i = 0; i < tmpl.getCount(); i++) {
			String text = String.valueOf(tmpl.get(i));
			for (int j = 0; j < text.length(); j++) {
				char ch = text.charAt(j);
				if (ch < 32 || ch > 126 || ch == '"' || ch == '\\' || ch == '<') {
					sb.append(String.format("\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
			}
		}
		sb.append("\");");

		response.setContentType("text/javascript; charset=UTF-8");
		response.getWriter().print(sb.toString());
	}

	private static class InnerTemplates extends Container {
		Object find(String name) throws ObjectNotFoundException {
			return get(Container.INNER_TEMPLATE, name);
		}
	}
}
