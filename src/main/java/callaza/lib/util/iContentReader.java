package callaza.lib.util;

/**
 * Reads a whole content: a file or a stream.
 */
public interface iContentReader {
	/**
	 * @return the content as UTF-8 text, null on failure
	 */
	public String readString();

	/**
	 * @return the content as text in the given charset (UTF-8 when it is unknown), null on failure
	 */
	public String readString(String charset);

	public byte[] readBytes();
}
