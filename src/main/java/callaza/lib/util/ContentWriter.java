/*
 * Encodes a string in a named charset and writes it over a file's old content.
 */
package callaza.lib.util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes text to a file, replacing what it held.
 */
public class ContentWriter implements iContentWriter {
	private File file = null;

	private ContentWriter(File file) {
		this.file = file;
	}

	public static iContentWriter getWriter(File file) {
		return new ContentWriter(file);
	}

	public void writeString(String text, String charset) throws Exception {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// An unknown charset throws here, after the open above has already emptied the file.
			fos.write(text.getBytes(charset));
		} finally {
			fos.close();
		}
	}
}
