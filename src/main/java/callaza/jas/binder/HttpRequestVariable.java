package callaza.jas.binder;

import callaza.jas.util.StringUtil;

/**
 * Http Request 객체를 이용하여 변수 객체에 대한 처리를 담당한다.
 */
public class HttpRequestVariable extends InputSourceVariable {
	private HttpRequestVariable() {
		super();
	}

	protected HttpRequestVariable(String name) {
		super(name, null);
	}

	protected HttpRequestVariable(String name, String defaultVal) {
		super(name, defaultVal);
	}

	/**
	 * HTML에서 사용되는 특수문자를 처리한다.
	 * @param is 입력소스 객체
	 * @return JAS의 변수규칙에 의해 반환된 새로운 문자열
	 */
	@Override
	public Object getValue(iInputSource is) {
		// A null input source yields null, not the default.
		if (is == null) return null;

		String ret = (String) super.getValue(is);
		if (ret != null) {
			// "&" must be replaced first; otherwise the entities added by later steps would be
			// escaped again, so "<" would end up as "&amp;lt;".
			ret = StringUtil.replace(ret, "&", "&amp;");
			ret = StringUtil.replace(ret, "%", "&#37;");
			ret = StringUtil.replace(ret, "|", "&#124;");
			ret = StringUtil.replace(ret, "<", "&lt;");
			ret = StringUtil.replace(ret, ">", "&gt;");
			ret = StringUtil.replace(ret, "\"", "&quot;");
			ret = StringUtil.replace(ret, "\'", "&#39;");
		}
		return ret;
	}
}
