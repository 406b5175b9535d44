/*
 * Reads every byte of a file or a caller's stream into memory and can decode them in a named
 * charset. Each factory sets exactly one of the two sources.
 */
package callaza.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads the whole of a file or a stream; a null stream reads as empty.
 */
public class ContentReader implements iContentReader {
	private File file = null;
	private InputStream is = null;

	private ContentReader(File file, InputStream is) {
		this.file = file;
		this.is = is;
	}

	public static iContentReader getReader(File file) {
		return new ContentReader(file, null);
	}

	public static iContentReader getReader(InputStream is) {
		return new ContentReader(null, is);
	}

	public String readString() {
		return readString("UTF-8");
	}

	public String readString(String charset) {
		Charset cs = null;
		try {
			// Charset.forName throws for a null, illegal or unsupported name, so any such name
			// falls back to UTF-8.
			cs = Charset.forName(charset);
		} catch (Exception e) {
			cs = Charset.forName("UTF-8");
		}
		byte[] data = readBytes();
		// A read failure in readBytes gives null, and that null passes through.
		return (data != null) ? new String(data, cs) : null;
	}

	public byte[] readBytes() {
		InputStream in = is;
		try {
			// The file is opened again on every call, so a file reader can be read repeatedly,
			// while a stream can be read only once.
			if (file != null) in = new FileInputStream(file);
			// With neither source set, the result is an empty array rather than null.
			if (in == null) return new byte[0];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// Only a stream this method opened itself is closed; a stream from the caller stays
			// open.
			if (file != null && in != null) try { in.close(); } catch (Exception e) {}
		}
	}
}
