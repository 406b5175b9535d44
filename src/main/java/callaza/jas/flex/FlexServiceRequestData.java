/*
 * Request-side data buffer that adds a business category, a request ID and a session to
 * FlexServiceData's named values. Unless one was set, the session is taken from the current Flex
 * context the first time it is needed. Locale calls are passed on to that session.
 */
package callaza.jas.flex;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.util.Locale;

public class FlexServiceRequestData extends FlexServiceData implements iFlexRequestData {
	private String bizCategory = null;	
	private String requestID = null;
	
	private iFlexSession session = null;
	
	public void setSession(iFlexSession session) {
		this.session = session;
	}
	
	public iFlexSession getSession() {
		if(this.session == null) {
			FlexSession ses = FlexContext.getFlexSession();
			if(ses != null) this.session = new FlexSessionImpl(ses);
		}
		return session;
	}
	
	/**
	 * Needs a session that was set earlier or can be obtained from FlexContext at the time of the
	 * call; the same holds for getLocale.
	 */
	public void setLocale(Locale locale) {
		if(this.session == null) getSession();
		this.session.setLocale(locale);
	}

	public Locale getLocale() {
		if(this.session == null) getSession();
		
		return this.session.getLocale();
	}
	
	public void setBizCategory(String category) {
		this.bizCategory = category;
	}
	
	public String getBizCategory() {
		return this.bizCategory != null ? this.bizCategory : "";
	}
	
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	
	public String getRequestID() {
		return this.requestID != null ? this.requestID : "";
	}
}
