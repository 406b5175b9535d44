/*
 * Looks up a message by code within the "error" group through the inherited getMessage.
 */
package callaza.jas.biz;

import callaza.jas.binder.Message;

public class ErrorMessage extends Message{
	
	public String get(String code) {
		return getMessage("error", code);
	}
	
}
