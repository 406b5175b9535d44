package callaza.lib.util;

import java.io.File;

public class FileUtil {
	/**
	 * Makes the directory and its parents; nothing happens when it exists or dir is null.
	 */
	public static void createDir(String dir) {
		if (dir != null) new File(dir).mkdirs();
	}
}
