/*
 * Parse error for operator expressions. It can be built from a message, from a wrapped exception
 * or with neither.
 */
package callaza.jas.binder.operator;

import callaza.jas.binder.ParseException;

public class OperatorParseException extends ParseException{

	public OperatorParseException() {
		
	}
	
	public OperatorParseException(String desc) {
		super(desc);
	}
	
	public OperatorParseException(Exception e) {
		super(e);
	}
}
