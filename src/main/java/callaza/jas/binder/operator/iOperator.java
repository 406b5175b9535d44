/*
 * Contract every expression node meets: evaluate against a data source, optionally converted to a
 * requested type, and accept an input source.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;
import callaza.jas.binder.iInputSource;

public interface iOperator {
	
	/**
	 * Node kinds stored through Operator.setType.
	 */
	public static final int CONSTANT = 854230000;
	public static final int UNARY    = 854230110;
	public static final int BINARY   = 854230220;
	public static final int TENARY   = 854230330;

	public Object getValue(iDataSource ds);
	public Object getValue(iDataSource ds, int returnType);
	public void setInputSource(iInputSource is);
	public boolean isInputSourceOperator();
	
}
