/*
 * Wraps Variable so that plain values print HTML-escaped, while nested templates and loops pass
 * through as they are.
 */
package callaza.jas.binder;

/**
 * A variable whose text is printed HTML-escaped ({RH,name[,default]}).
 */
public class HtmlVariable extends Variable {
	protected HtmlVariable(String name) {
		super(name, null);
	}

	protected HtmlVariable(String name, String defaultVal) {
		super(name, defaultVal);
	}

	@Override
	public Object getValue() {
		Object val = super.getValue();
		// Null, templates and loops are returned unchanged, so nested markup is never escaped
		// twice.
		if (val == null || val instanceof iTemplate || val instanceof iLoop) return val;
		return TextBinderImpl.escapeHtml(val.toString());
	}
}
