/*
 * A read-only view of a file's name, path, length and kind.
 */
package callaza.jas.io;

public interface iFile {

    public String getName();
    public String getPath();
    public long getLength();
    public boolean isDirectory();
    public boolean isFile();
}
