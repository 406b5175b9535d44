/*
 * A numeric variable with its own name and a default parsed from text. getValue returns the query
 * data's value for the name, or the default when that value is absent or null.
 */
package callaza.jas.db.sql;

import callaza.jas.db.iQueryData;

public class NumberVariable extends Variable {
	private String name = null;
	private Number defaultValue = null;

	public NumberVariable() {
		super();
	}

	public NumberVariable(String name) {
		setName(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Text with a dot becomes a Double; "1.5" gives 1.5. Other text is parsed as an Integer,
	 * falling back to a Long on overflow, so "3000000000" gives a Long. Null or unparseable text
	 * leaves the previous default unchanged.
	 */
	public void setDefaultValue(String value) {
		if (value == null)
			return;

		try {
			int pos = value.indexOf('.');

			if (pos >= 0) {
				defaultValue = Double.valueOf(value);
			} else {
				try {
					defaultValue = Integer.valueOf(value);
				} catch (NumberFormatException nfe) {
					defaultValue = Long.valueOf(value);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Returns "" when no default was parsed.
	 */
	public String getDefaultValue() {
		return defaultValue != null ? defaultValue.toString() : "";
	}

	public Object getValue(iQueryData queryData) {
		Object ret = null;

		if (queryData != null && name != null) {
			ret = queryData.get(name);
		}

		if (ret == null)
			ret = defaultValue;

		return ret;
	}
}
