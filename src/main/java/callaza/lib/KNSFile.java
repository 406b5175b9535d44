package callaza.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import callaza.lib.util.FileUtil;

/**
 * A file known by its directory and name, with the name a client gave it.
 */
public class KNSFile {
	private String path = null;
	private String name = null;
	private String originalName = null;
	private String type = null;
	private long size = 0;

	public KNSFile() {
	}

	public KNSFile(File file) {
		this.path = file.getParent();
		this.name = file.getName();
		this.originalName = file.getName();
		this.size = file.length();
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	/**
	 * @return the directory that holds the file
	 */
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getOriginalName() { return originalName; }
	public void setOriginalName(String originalName) { this.originalName = originalName; }
	public void setType(String type) { this.type = type; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }

	/**
	 * Moves the file to dir (ending with a separator) under name.
	 */
	public void move(String dir, String newName, boolean bOverwrite) throws IOException {
		File target = new File(dir + newName);
		if (bOverwrite) Files.move(new File(path, name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		else Files.move(new File(path, name).toPath(), target.toPath());
		this.path = target.getParent();
		this.name = newName;
	}

	/**
	 * Makes the directory and its parents; nothing happens when it exists or dir is null.
	 */
	public static void createDir(String dir) {
		FileUtil.createDir(dir);
	}

	/**
	 * @return the path with both kinds of separator turned into this system's
	 */
	public static String conversion(String filePath) {
		if (filePath == null) return null;
		return filePath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}
}
