package callaza.lib.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON object or array.
 */
public class JsonData {
	private Object data = null;

	JsonData(Object data) {
		this.data = data;
	}

	public static JsonData createData() {
		return new JsonData(new JSONObject());
	}

	public void setData(String name, JsonData value) {
		object().put(name, value.data);
	}

	public void setData(String name, Number value) {
		object().put(name, value);
	}

	public void setData(String name, iJsonSerializer value) {
		setData(name, value.toJson());
	}

	public void setData(String name, Map value) {
		object().put(name, new JSONObject(value));
	}

	public void setData(String name, String value) {
		object().put(name, value);
	}

	public Enumeration getNames() {
		return Collections.enumeration(isArrayType() ? new ArrayList() : object().keySet());
	}

	public boolean containsKey(String name) {
		return !isArrayType() && object().has(name);
	}

	/**
	 * @return the text of a scalar value, null when it is missing, an object or an array
	 */
	public String getString(String name) {
		Object value = isArrayType() ? null : object().opt(name);
		if (value == null || value == JSONObject.NULL || value instanceof JSONObject || value instanceof JSONArray) return null;
		return value.toString();
	}

	/**
	 * @return the object or array under name, null for a scalar or nothing
	 */
	public JsonData getJsonValue(String name) {
		Object value = isArrayType() ? null : object().opt(name);
		return (value instanceof JSONObject || value instanceof JSONArray) ? new JsonData(value) : null;
	}

	public boolean isArrayType() {
		return data instanceof JSONArray;
	}

	/**
	 * @return the elements of an array, objects and arrays among them as JsonData
	 */
	public ArrayList getList() {
		ArrayList list = new ArrayList();
		if (!isArrayType()) return list;
		JSONArray array = (JSONArray) data;
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			list.add((value instanceof JSONObject || value instanceof JSONArray) ? new JsonData(value) : value);
		}
		return list;
	}

	public String toString() {
		return data.toString();
	}

	private JSONObject object() {
		return (JSONObject) data;
	}
}
