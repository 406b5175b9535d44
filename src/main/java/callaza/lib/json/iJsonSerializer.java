package callaza.lib.json;

/**
 * An object that can give itself as JSON data.
 */
public interface iJsonSerializer {
	public JsonData toJson();
}
