package callaza.lib.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses JSON text, an object or an array, into JsonData.
 */
public class JsonParser {
	/**
	 * @throws org.json.JSONException when the text is not JSON
	 */
	public JsonData parse(String text) {
		Object value = new JSONTokener(text).nextValue();
		if (value instanceof JSONObject || value instanceof JSONArray) return new JsonData(value);
		return null;
	}
}
