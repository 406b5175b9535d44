/*
 * Puts a JSch SFTP session behind the iFtpConnector contract. connect opens a
 * password-authenticated session with strict host key checking and then an "sftp" channel, and
 * every file operation works through that channel field. disconnect and finalize tear both down.
 * Most operations catch their own exceptions, print the stack trace and report failure as false,
 * null or an empty string instead of throwing. Each short alias (cd, del, rmdir, pwd, mkdir, ls,
 * get, put) forwards to its long-named method.
 */
package callaza.jas.net;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.io.RemoteFile;
import callaza.jas.io.iFile;

public class SftpConnectorImpl implements iFtpConnector
{
    private String	host		= null;
    private int		port		= 22;
    private String	user		= null;
    private String	password	= null;

    /**
     * One JSch instance per connector; connect loads known_hosts into it before opening the
     * session.
     */
    private JSch	connector	= new JSch();
    private Session session		= null;
    private ChannelSftp channel = null;

    protected SftpConnectorImpl() {}

    public SftpConnectorImpl(String host) {
        this.host = host;
    }

    public SftpConnectorImpl(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Anonymous login, passive mode and transfer mode have no effect over SFTP here: the setters
     * do nothing, and the getters always report false, false and binary.
     */
    public void anonymous(boolean flag) {}

    public boolean anonymous() {
        return false;
    }

    public void passive(boolean flag) {}

    public boolean passive() {
        return false;
    }

    public void transferMode(int mode) {}

    public int transferMode() {
        return iFtpConnector.TRANSFER_MODE_BINARY;
    }

    public void	setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        // Because anonymous() is always false, this returns the stored user, or an empty string if
        // none was set.
        return	this.anonymous() ? "Anonymous" : (user != null ? user : "");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.anonymous() ? "Anonymous@ftp.example" : (password != null ? password : "");
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return	this.host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        // Reports 21 when the port is zero or negative, but connect passes the raw field to JSch,
        // not this value.
        return this.port > 0 ? this.port : 21;
    }

    public void connect() throws IOException{
        try {
            // Uses the raw user, host and port fields; none of them is checked before the session
            // is created.
            this.session	= this.connector.getSession(this.user, this.host, this.port);
            this.session.setPassword(this.password);

            // Reads ~/.ssh/known_hosts only when it exists as a regular file.
            final File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
            if ( knownHosts.isFile() ) this.connector.setKnownHosts(knownHosts.getAbsolutePath());

            final Properties prop = new Properties();
            // With "yes", JSch refuses any host whose key is not in the loaded known hosts, so
            // connect fails when known_hosts is missing or lacks the server.
            prop.put("StrictHostKeyChecking","yes");
            this.session.setConfig(prop);
            this.session.connect();
            this.channel	= (ChannelSftp)this.session.openChannel("sftp");
            this.channel.connect();
        } catch(Exception e) {
            // Drops the session if any step failed, including the channel opening. Only the text
            // of the original exception goes into the IOException message.
            if ( this.session != null ) this.session.disconnect();
            throw new IOException("[SftpConnector] "+e);
        }
    }

    public InputStream	getInputStream() throws IOException {
        // Returns null before connect or after disconnect.
        return this.channel != null ? this.channel.getInputStream() : null;
    }

    public OutputStream	getOutputStream() throws IOException {
        return this.channel != null ? this.channel.getOutputStream() : null;
    }

    public void	disconnect() throws IOException {
        // Needs a successful connect first, because both fields are used without null checks.
        // Clearing them afterwards makes the stream getters return null and lets finalize skip
        // cleanup.
        this.channel.quit();
        this.channel.disconnect();
        this.channel	= null;

        this.session.disconnect();
        this.session	= null;
    }

    public boolean cd(final String dir) {
        return this.currentDirectory(dir);
    }

    public boolean currentDirectory(final String dir) {
        boolean ret = true;
        try {
            // A closed channel gives false without a server call. Before connect, the null channel
            // throws, and the catch below also turns that into false.
            if ( !this.channel.isConnected() ) return false;
            this.channel.cd(dir);
        } catch(Exception ioe) {
            ret = false;
            ioe.printStackTrace();
        }
        return ret;
    }

    public boolean del(final String remoteFile) {
        return this.delete(remoteFile);
    }

    public boolean delete(final String remoteFile) {
        boolean ret = true;
        // A null or blank name returns true without contacting the server: deleting nothing counts
        // as success.
        if ( remoteFile == null || remoteFile.trim().length() == 0 ) return ret;

        try {
            if ( !this.channel.isConnected() ) return false;
            this.channel.rm(remoteFile);
        } catch(Exception ioe) {
            ret = false;
            ioe.printStackTrace();
        }
        return ret;
    }

    public boolean rmdir(final String dir) {
        return this.removeDirectory(dir);
    }

    public boolean removeDirectory(final String dir) {
        boolean ret = true;
        // As in delete, a null or blank directory returns true without contacting the server.
        if ( dir == null || dir.trim().length() == 0 ) return ret;

        try {
            if ( !this.channel.isConnected() ) return false;
            this.channel.rmdir(dir);
        } catch(Exception ioe) {
            ret = false;
            ioe.printStackTrace();
        }
        return ret;
    }

    public String pwd() {
        return	this.printWorkingDirectory();
    }

    public String printWorkingDirectory() {
        String ret = null;
        try {
            // Both a closed channel and a failed call end in the empty string, so callers cannot
            // tell them apart.
            if ( this.channel.isConnected() ) ret = this.channel.pwd();
        } catch(Exception ioe) {
            ioe.printStackTrace();
        }
        return ret != null ? ret : "";
    }

    public boolean mkdir(final String dirName) {
        return this.makeDirectory(dirName);
    }

    public boolean makeDirectory(final String dirName) {
        boolean ret = true;
        try {
            // Unlike delete and removeDirectory, a null or blank name counts as failure here.
            if ( dirName == null || dirName.trim().length() == 0 ) return false;
            if ( !this.channel.isConnected() ) return false;

            // Creates each prefix of the path in turn, like mkdir -p. For example, "/x/y" splits
            // into "", "x" and "y": the empty first part is skipped, then "/x" and "/x/y" are
            // created.
            final String path   = JasFile.conversion(dirName);
            final String[] pathList = path.split("/");
            final StringBuffer sb   = new StringBuffer();
            for ( int i = 0 ; pathList != null && i < pathList.length ; i++) {
                final String pathElement = pathList[i];
                if ( i > 0 ) sb.append("/");
                sb.append(pathElement);
                // Empty parts come from a leading or doubled slash. They still add a separator to
                // the prefix, but no mkdir is sent for them.
                if ( pathElement.length() == 0 ) continue;
                try {
                    this.channel.mkdir(sb.toString());
                } catch(Exception e) {
                    // A failed mkdir is tolerated only when the path already exists as a
                    // directory. Otherwise the error propagates and the method returns false, and
                    // an error from stat propagates the same way.
                    if ( !this.channel.stat(sb.toString()).isDir() ) throw e;
                }
            }
        } catch(Exception ioe) {
            ret = false;
            ioe.printStackTrace();
        }
        return ret;
    }

    public String[] ls(final String dir) {
        return this.listSegments(dir);
    }

    public String[] listSegments(final String dir) {
        return this.getFiles(dir);
    }

    public String[] dir() {
        return this.dir("");
    }

    public String[] dir(final String dir) {
        return this.getFiles(dir);
    }

    public String[] getFiles() {
        return this.getFiles("");
    }

    public String[] getFiles(final String dir) {
        String[] files = null;
        try {
            // An empty argument lists the current remote directory. A null argument throws inside
            // the try, so the method returns null.
            final Vector vector = this.channel.ls(dir.length() > 0 ? dir : ".");
            final ArrayList recvList = new ArrayList();
            for ( int i = 0 ; vector != null && i < vector.size() ; i++) {
                recvList.add(vector.get(i));
            }
            // An empty listing yields null, not an empty array. The result holds bare file names
            // in the order the channel returned them.
            if ( recvList.size() > 0 ) {
                files	= new String[recvList.size()];
                for ( int i = 0 ; i < recvList.size()  ; i++) {
                    files[i]  = ((ChannelSftp.LsEntry)recvList.get(i)).getFilename();
                }
            } else {
                return files;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    public iFile[] listFiles() {
        return this.listFiles("");
    }

    public iFile[] listFiles(String dir) {
        iFile[] files = null;
        try {
            // A null or empty argument lists the remote home directory, unlike getFiles, which
            // lists the current directory.
            if ( dir == null || dir.length() == 0 ) dir = this.channel.getHome();
            final Vector vector = this.channel.ls(dir);
            files	= new iFile[vector.size()];

            ChannelSftp.LsEntry file = null;
            RemoteFile rfile	= null;
            String fileName = null;
            String fileAuth = null;
            String fileSize = null;

            int pos = 0;
            String[] tmpArr = null;
            String tmp	= null;
            for ( int i = 0 ; vector != null && i < vector.size() ; i++) {
                file = (ChannelSftp.LsEntry)vector.get(i);

                rfile = new RemoteFile();
                files[i] = rfile;

                fileName = null;
                fileAuth = null;
                fileSize = null;

                pos		 = 0;
                // long listing columns: 1st permissions, 5th size, 9th onward the name
                tmpArr   =  file.getLongname().split(" ");
                // Splitting on single spaces leaves empty tokens, which are skipped; pos counts
                // only the non-empty ones. For "-rw-r--r-- 1 u g 120 m d t a  b" this gives
                // fileAuth "-rw-r--r--", fileSize "120" and, from the ninth token on, fileName "a
                // b".
                for ( int j = 0 ; tmpArr != null && j < tmpArr.length ; j++) {
                    tmp = tmpArr[j];

                    if (tmp.length() != 0) {
                        pos++;
                        if ( 1 == pos )  fileAuth	= tmp;
                        else if	( 5  == pos ) fileSize	= tmp;
                        else if ( 9 <= pos )  {
                            fileName  = tmp;
                            // Joins the rest of the raw tokens, empty ones included, so runs of
                            // spaces inside a name survive. It also moves j to the end, which ends
                            // the outer loop.
                            for (j++ ; j < tmpArr.length ; j++) fileName = fileName + " " + tmpArr[j];
                        }
                    }
                }
                rfile.setName(fileName);
                // The path is the listed directory plus "/" plus the parsed name, so it is built
                // from the home path when no directory was given.
                rfile.setPath(dir+"/"+fileName);
                // An entry is a directory when its permission column starts with "d". A missing
                // column throws here, and the whole result becomes null.
                rfile.setDirectory(fileAuth.startsWith("d"));
                // The size column is parsed only when rfile.isFile() is true; otherwise the length
                // is 0. A non-numeric size throws NumberFormatException, which the catch below
                // handles.
                rfile.setLength(rfile.isFile() ? Long.parseLong(fileSize) : 0);
            }
        } catch(Exception e) {
            // A failure on any single entry discards the whole array.
            files = null;
            e.printStackTrace();
        }
        return files;
    }

    public String get(final String fileName) {
        return this.downloadFile(fileName);
    }

    public String get(final String fileName, final String localFileName) {
        return this.downloadFile(fileName, localFileName);
    }

    public String downloadFile(final String fileName) {
        String tempDir = Config.getString("jas.system.upload.temp");
        // If the configured temp directory is empty, the TEMP system property is used, then
        // java.io.tmpdir. For example, temp "/tmp" and file "a.txt" give the local target "/tmp" +
        // separator + "a.txt" before conversion.
        if ( tempDir.length() <= 0 ) tempDir = System.getProperty("TEMP", System.getProperty("java.io.tmpdir"));
        return this.downloadFile(fileName, JasFile.conversion(tempDir + File.separator + fileName));
    }

    public String downloadFile(final String fileName, final String localFileName) {
        String returnFileName = null;
        BufferedInputStream	is	= null;
        FileOutputStream	fos = null;

        try {
            this.channel.get(fileName, localFileName);
            // The returned value is the converted absolute local path; the method returns null if
            // the transfer fails.
            returnFileName = JasFile.conversion(new File(localFileName).getAbsolutePath());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return returnFileName;
    }

    public boolean put(final String fileName) {
        // The server name defaults to the local file's base name, so "/data/x.csv" is stored as
        // "x.csv", relative to the current remote directory.
        return this.put(fileName, new File(fileName).getName());
    }

    public boolean put(final String fileName, final String serverFileName) {
        return this.uploadFile(fileName, serverFileName);
    }

    public boolean uploadFile(final String fileName) {
        return this.uploadFile(fileName, new File(fileName).getName());
    }

    public boolean uploadFile(final String fileName, final String serverFileName) {
        boolean isSuccess = true;
        try {
            final File localFile = new File(fileName);
            // A missing or unreadable local file returns false before the channel is touched.
            if ( !localFile.exists() || !localFile.canRead() ) return false;
            this.channel.put(fileName, serverFileName);
        } catch(Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void finalize() {
        try {
            if ( this.channel != null ) {
                if ( this.channel.isConnected() ) this.channel.quit();
                if ( !this.channel.isClosed() ) this.channel.disconnect();
            }
            if ( this.session != null && this.session.isConnected() ) this.session.disconnect();
        } catch(Exception ioe) {
            ioe.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception
    {
        // Takes the host and port from the system properties callaza.jas.sftp.host and
        // callaza.jas.sftp.port, with port 22 as the default. It then connects, lists the home
        // directory and disconnects.
        final SftpConnectorImpl ftp = new SftpConnectorImpl(System.getProperty("callaza.jas.sftp.host", "192.168.0.121"),
                Integer.getInteger("callaza.jas.sftp.port", 22).intValue());
        ftp.setUser("sftpuser");
        ftp.setPassword("PASSWORD");
        ftp.connect();
        ftp.listFiles();
        ftp.disconnect();
    }
}
