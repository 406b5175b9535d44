package callaza.lib.util;

/**
 * Writes a whole content.
 */
public interface iContentWriter {
	public void writeString(String text, String charset) throws Exception;
}
