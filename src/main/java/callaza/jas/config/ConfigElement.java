/*
 * Holds one configuration value with its category and name, an optional object value, and a
 * boolean mark that Config's checkMark, uncheckMark and removeMark set, clear and test. Getters
 * return "" instead of null, and getObjectValue falls back to the string value.
 */
package callaza.jas.config;

public class ConfigElement {
	private boolean flag = false;
	private String category = null;
	private String name = null;
	private String value = null;
	private Object objValue = null;
	
	public ConfigElement(String category, String name, String value){
		this.category = category;
		this.name = name;
		this.value = value;
	}
	
	public String getCategory(){

		return (category != null)?category:"";
	}

	public String getName(){

		return (name != null)?name:"";
	}
	
	public void setValue(String val){

		this.value = val;
	}

	public String getValue(){

		return (value != null)?value:"";
	}
	
	public void setObjectValue(Object val){
		this.objValue = val;
	}

	public Object getObjectValue(){

		return (objValue != null)?objValue:getValue();
	}

	public void check(boolean flag){

		this.flag = flag;
	}

	public boolean check(){

		return this.flag;
	}
}
