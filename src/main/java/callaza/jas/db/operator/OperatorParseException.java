/*
 * Error thrown by ExpressionParser for malformed expressions, built from a message, another
 * exception or nothing and passed on to ParseException.
 */
package callaza.jas.db.operator;

import callaza.jas.binder.ParseException;

public class OperatorParseException extends ParseException {
    public OperatorParseException() {
        super();
    }
    
    public OperatorParseException(String desc) {
        super(desc);
    }
    
    public OperatorParseException(Exception e) {
        super(e);
    }
}
