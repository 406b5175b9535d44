/*
 * Holds one url mapping read from a url file: a category and url fixed at construction, the target
 * servlet and method names, an optional attribute name and value, and the servlet Class and Method
 * once they are set. String getters turn null into an empty string, while getServletClass and
 * getServletMethod return null until set. Flags for direct call, match type and request and
 * response ciphering, plus a mark flag read and written through the two check methods, complete
 * the state.
 */
package callaza.jas.http;

import java.lang.reflect.Method;

public class HttpUrlElement {
	/**
	 * Starts false for a new element, and check(boolean) is its only writer.
	 */
	private boolean marked = false;
	/**
	 * Starts false; loadXml sets it true only when the direct-call attribute is exactly "true".
	 */
	private boolean directCall = false;
    /**
     * Private with no setter in this class, so the category cannot change after construction.
     */
    private String category = null;
    /**
     * Like the category, fixed after construction, because no setter exists for it.
     */
    private String url = null;
    private String servlet = null;
    /**
     * Null until setServletClass is called; its getter passes null through, unlike the string
     * getters.
     */
    private Class servletClass = null;
    private String method = null;
    private String attrName = null;
    private String attrValue = null;
    /**
     * Null until setServletMethod is called, and getServletMethod returns it as is, null included.
     */
    private Method servletMethod = null;
    /**
     * Defaults to false until setMatchType is called.
     */
    private boolean isMatchType = false;

    /**
     * Ciphering is on by default in both directions; loadXml turns a direction off only for an
     * attribute value of exactly "false", so a missing or misspelled value leaves it on.
     */
    private boolean requestCipher = true;
    private boolean responseCipher = true;
	//==========================================================================================================================
	/**
	 * HTTP URL pool의 목록을 관리하기 위한 정보를 정의한다.
	 * @param category Pool 구분 명칭
	 * @param url Category내에서 고유한 url값
	 * @param servlet 실행 대상 servlet 명칭
	 * @param method 실행 대상 method 명칭
	 */
	//==========================================================================================================================
    public HttpUrlElement(String category, String url, String servlet, String method) {
        // The short form leaves both attribute fields null, which their getters report as empty
        // strings.
        this(category, url, servlet, method, null, null);
    }
	//==========================================================================================================================
    public HttpUrlElement(String category, String url, String servlet, String method, String attrName, String attrValue) {
        // Values are stored as given, null included; the empty-string defaults come only from the
        // getters.
        this.category = category;
        this.url = url;
        this.servlet = servlet;
        this.method = method;
        this.attrName = attrName;
        this.attrValue = attrValue;
    }
	//==========================================================================================================================
    public String getCategory() { return ((this.category != null)?this.category:""); }
    //==========================================================================================================================
    public String getUrl() { return ((this.url != null)?this.url:""); }
	//==========================================================================================================================
    public void setServlet(String servlet) {
        // Replaces only the name; the Class held in servletClass is not touched and may no longer
        // match.
        this.servlet = servlet;
    }
	//==========================================================================================================================
    public String getServlet() { return ((this.servlet != null)?this.servlet:""); }
	//==========================================================================================================================
    public void setServletClass(Class servletClass) {
        // Stored apart from the servlet name, so setting one never changes the other.
        this.servletClass = servletClass;
    }
	//==========================================================================================================================
    public Class getServletClass() { return this.servletClass; }
	//==========================================================================================================================
    public void setMethod(String method) {
        // Replaces only the method name; a Method already held in servletMethod stays as it was.
        this.method = method;
    }
	//==========================================================================================================================
    public String getMethod() { return ((this.method != null)?this.method:""); }
    //==========================================================================================================================
    public void setDirectCall(boolean flag) {
		directCall = flag;
	}
    //==========================================================================================================================
	public boolean isDirectCall() {
		return directCall;
	}
	//==========================================================================================================================
    public void setAttributeName(String attrName) {
        this.attrName = attrName;
    }
	//==========================================================================================================================
    public String getAttributeName() { return ((this.attrName != null)?this.attrName:""); }
	//==========================================================================================================================
    public void setAttributeValue(String attrValue) {
        this.attrValue = attrValue;
    }
	//==========================================================================================================================
    public String getAttributeValue() { return ((this.attrValue != null)?this.attrValue:""); }
	//==========================================================================================================================
    public void setServletMethod(Method servletMethod) {
        this.servletMethod = servletMethod;
    }
	//==========================================================================================================================
    public Method getServletMethod() { return this.servletMethod; }
    //==========================================================================================================================
    public void setMatchType(boolean flag) { isMatchType = flag; }
    //==========================================================================================================================
    public boolean isMatchType() { return isMatchType; }
	//==========================================================================================================================
    public void setRequestCipherFlag(boolean flag) {
		requestCipher = flag;
	}
	//==========================================================================================================================
	public boolean isRequestCipher() {
		return requestCipher;
	}
	//==========================================================================================================================
	public void setResponseCipherFlag(boolean flag) {
		responseCipher = flag;
	}
	//==========================================================================================================================
	public boolean isResponseCipher() {
		return responseCipher;
	}
	//==========================================================================================================================
	public void check(boolean flag) {
		// Overwrites the mark in either direction; a true mark stays until false is passed.
		this.marked = flag;
	}
	//==========================================================================================================================
	public boolean check() {
		return marked;
	}
	//--------------------------------------------------------------------------------------------------------------------------
}
