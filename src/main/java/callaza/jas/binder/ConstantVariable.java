/*
 * Resolves a variable by its name in the configuration and falls back to the superclass value when
 * that setting is missing.
 */
package callaza.jas.binder;

import callaza.jas.config.Config;

/**
 * @로 시작하는 문자열로 구성된 객체에 대한 처리를 담당한다.
 */
public class ConstantVariable extends Variable {
	private ConstantVariable() {
		super();
	}

	protected ConstantVariable(String name) {
		super(name, null);
	}

	protected ConstantVariable(String name, String defaultVal) {
		super(name, defaultVal);
	}

	@Override
	public Object getValue() {
		String ret = Config.getString(getName());
		// A null or empty configuration value selects the fallback, which may be null for the
		// one-argument constructor.
		if (ret == null || ret.length() == 0) {
			ret = (String) super.getValue();
		}
		return ret;
	}
}
