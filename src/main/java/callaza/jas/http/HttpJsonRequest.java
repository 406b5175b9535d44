/*
 * Reads the request body as text, decodes it first when the request is in cipher mode, keeps that
 * text and parses it as JSON. The parameter methods read from the parsed data instead of form
 * fields. If reading or parsing fails, jsonData stays null and the methods return null. If only
 * parsing fails, the decoded text is still kept.
 */
package callaza.jas.http;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import callaza.jas.JasRuntimeProperties;
import callaza.lib.json.JsonData;
import callaza.lib.json.JsonParser;
import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;

public class HttpJsonRequest extends HttpRequest {
	private JsonData jsonData = null;
	private String orgJsonVal = null;
	
	protected HttpJsonRequest(JasRuntimeProperties runtimeProp, HttpServletRequest request) {
		super(runtimeProp, request);
		
		try {
			iContentReader reader = ContentReader.getReader(request.getInputStream());
			JsonParser parser = new JsonParser();
			String reqVal = reader.readString();
			if(this.isCipherMode()) 
				reqVal = this.getCihper().decode(reqVal);
			// The raw text is stored before parsing, so getInputJsonString still returns the body
			// when parse throws.
			orgJsonVal = reqVal;
			jsonData = parser.parse(reqVal);						
		} catch (Exception e) {
			runtimeProp.getLogger().error(e);
		}
	}
	
	public JsonData getJsonData() {
		return this.jsonData;
	}
	
	public Enumeration getParameterNames() {
		Enumeration en = null;
		if(jsonData != null)
			en = jsonData.getNames();
		return en;
	}
	
	public String getParameter(String name) {
		String val = null;
		if(jsonData != null)
			val = jsonData.getString(name);		
		return val;
	} 
	
	/**
	 * A non-empty string value gives a one-element array. Otherwise, if the value is a JSON array,
	 * each element's toString is used, so ["x","y"] gives two entries. Anything else gives an
	 * empty array, and there is no array at all when the body failed to parse.
	 */
	public String[] getParameterValues(String name) {
		String [] valArr = null;
		if(jsonData != null) {
			String val = jsonData.getString(name);
			if(val != null && val.length() > 0) {
				valArr = new String[1];
				valArr[0] = val;
			}else {
				JsonData subData = jsonData.getJsonValue(name);
				if(subData != null && subData.isArrayType()) {
					ArrayList dataList = subData.getList();
					valArr = new String[dataList.size()];
					for(int i=0; i < dataList.size(); i++) {
						valArr[i] = dataList.get(i).toString();
					}
					return valArr;
				}else {
					valArr = new String[0];
				}
			}
		}
		return valArr;
	}
	 
	public boolean hasValue(String key) {
		// This key reports true whatever the body holds, even when jsonData is null.
		if("jas.webapps.current.context.path".equals(key)) {
			return true;
		}
		
		if(jsonData != null && jsonData.containsKey(key)) 
			return true;
		return false;
	}
	
	/**
	 * Prefers the nested JSON value and falls back to the string form when there is none.
	 */
	public Object get(String name) {
		Object retVal = null;
		if(jsonData != null) {
			retVal = jsonData.getJsonValue(name);
			if(retVal == null) {
				retVal = jsonData.getString(name);
			}
		}
		return retVal;
	}
	
	public String getInputJsonString() {
		// Returns an empty string instead of null when the body could not be read.
		return (this.orgJsonVal != null) ? this.orgJsonVal : "";
	}
	
	public String getInputString() {
		
		return this.getInputJsonString();
	}

}
