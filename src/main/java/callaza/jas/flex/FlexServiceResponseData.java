/*
 * Response-side data buffer that carries a numeric response code, defaulting to 1000, and a
 * message that reads as empty when unset, alongside FlexServiceData's named values.
 */
package callaza.jas.flex;

public class FlexServiceResponseData extends FlexServiceData implements iFlexResponseData {
	private int responseCode = 1000;
	private String message = null;
	
	public void setResponseCode(int code) {
		this.responseCode = code;
	}
	
	public int getResponseCode() {
		return this.responseCode;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message != null ? this.message : "";
	}
	
	/**
	 * Stores the list's raw row list, so getList later wraps the same rows again; a null name or
	 * list is ignored.
	 */
	public void setData(String name, FlexServiceDataList val) {
		if(name != null && val != null) {
			super.setData(name,val.getDataList());
		}
	}
}
