package callaza.jas.net;

import callaza.jas.io.iFile;

/**
 * This interface was written for ftp connector.
 * If you use this ftp connector,
 * You can store files on other server.
 * The boolean methods return whether they succeeded or not.
 *
 */
public interface iFtpConnector extends iConnector
{
    static final int	TRANSFER_MODE_ASCII		= 3576900,
                        TRANSFER_MODE_BINARY	= 3577901;

    void anonymous(boolean flag);

    boolean anonymous();


    void passive(boolean flag);

    boolean passive();

    void transferMode(int mode);

    int transferMode();


    void	setUser(String user);

    String	getUser();

    void	setPassword(String password);

    String	getPassword();


    boolean	cd(String dir);

    boolean	currentDirectory(String dir);

    boolean	del(String remoteFile);

    boolean	delete(String remoteFile);

    boolean	rmdir(String dir);

    boolean	removeDirectory(String dir);

    String	pwd();

    String	printWorkingDirectory();

    boolean	mkdir(String dirName);

    boolean	makeDirectory(String dirName);

    /* get file list */
    String[] ls(String dir);

    String[] listSegments(String dir);

    String[] dir();

    String[] dir(String dir);

    String[] getFiles();

    String[] getFiles(String dir);

    iFile[] listFiles();

    iFile[] listFiles(String dir);

    String	get(String fileName);

    String	get(String fileName, String localFileName);

    String downloadFile(String fileName);

    String downloadFile(String fileName, String localFileName);

    boolean	put(String fileName);

    boolean	put(String fileName, String serverFileName);

    boolean uploadFile(String fileName);

    boolean uploadFile(String fileName, String serverFileName);
}
