/*
 * Holds file metadata set by a caller, without reading any file system. A null name or path reads
 * back as an empty string, and a new instance reports a file of length zero.
 */
package callaza.jas.io;

public class RemoteFile implements iFile {

    private String name = null;
    private String path = null;
    private long size = 0L;
    /**
     * Holds the inverse of the directory flag, so isFile and isDirectory always return opposite
     * values.
     */
    private boolean isFile = true;

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return ((name != null) ? name : "");
    }

    public void setPath(String path) {
	this.path = path;
    }

    public String getPath() {
	return ((path != null) ? path : "");
    }

    public void setLength(long length) {
	size = length;
    }

    public long getLength() {
	return size;
    }

    public void setDirectory(boolean flag) {
	isFile = !flag;
    }

    public boolean isDirectory() {
	return !isFile;
    }

    public boolean isFile() {
	return isFile;	
    }
}
