/*
 * Extends KNSFile with a path split into a root part and a relative part. The superclass path is
 * reset to their join whenever either part changes. move relocates the file under a new root and
 * relative path, creating the target directory first and updating the stored parts only once the
 * move returns.
 */
package callaza.jas.io;

import java.io.File;

import callaza.jas.log.Logger;
import callaza.lib.KNSFile;

public class JasFile extends KNSFile {

    private String rootPath = null;
    private String relativePath = null;
    private Logger logger = null;

    /**
     * Joins the directory path and the file name, adding a separator only when the path lacks a
     * trailing one.
     */
    public String getAbsoluteName() {
        String val = getAbsolutePath();

	if((val != null) && !val.endsWith(File.separator))
	    val += File.separator;

	return val + getName();
    }

    public String getAbsolutePath() {

	String root = getRootPath();
	String relative = getRelativePath();

	// Adds one separator only when neither side has one. Root "/data" with relative "in" gives
	// "/data/in", an empty relative part gives "/data/", and an empty root gives a leading
	// separator, as in "/in".
	if((root != null) && !root.endsWith(File.separator) && (relative != null) && !relative.startsWith(File.separator))
	    root += File.separator;

	return root + relative;
    }

    public void setRelativePath(String path) {
	relativePath = path;
	// Recomputed on each set so the superclass path stays in step with both parts.
	super.setPath(getAbsolutePath());
    }

    public String getRelativePath() {
	return ((relativePath != null) ? relativePath : "");
    }

    public void setRootPath(String path) {
	rootPath = path;
	super.setPath(getAbsolutePath());
    }

    public String getRootPath() {
	return ((rootPath != null) ? rootPath : "");
    }

    public void move(String dir, boolean bOverwrite) throws Exception {
	// Keeps the relative path and name and treats dir as the new root.
	move(dir, getRelativePath(), getName(), bOverwrite);
    }

    public void move(String root, String path, String name) throws Exception {
	move(root, path, name, false);
    }

    public void move(String root, String path, String name, boolean bOverwrite) throws Exception {
	if((root != null) && !root.endsWith(File.separator))
	    root += File.separator;

	// Strips one leading "/" so root, which now ends in a separator, and path join with a single
	// separator.
	String dir = root + ((path != null && path.startsWith("/")) ? path.substring(1) : path);
	if((dir != null) && !dir.endsWith(File.separator))
	    dir += File.separator;

	// The directory must exist before the superclass move; if either call throws, the fields below
	// keep the old location.
	createDir(dir);
	super.move(dir, name, bOverwrite);
	setRootPath(root);
	setRelativePath(path);
	setName(name);
    }

    public File getFile() {
	return new File(getAbsoluteName());
    }
}
