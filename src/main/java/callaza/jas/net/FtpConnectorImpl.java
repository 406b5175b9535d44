package callaza.jas.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.io.RemoteFile;
import callaza.jas.io.iFile;

/**
 *
FTP Client Implementation class
 *
*/

public class FtpConnectorImpl implements iFtpConnector {

	private String	host			= null; // FTP Host
	private int		port			= 21;	// FTP Port
	private String	user			= null; // FTP User ID
	private String	password		= null; // FTP User Password
	private boolean	anonymousFlag	= false; // FTP Anonymous Login
	/**
	 * Defaults to passive, so data connections are opened from this side unless passive(false) is
	 * called.
	 */
	private boolean	passiveFlag		= true; // Passive Or Active Flag
	/**
	 * Matches the value transferMode(int) treats as a TYPE A request, so no TYPE command is sent
	 * for it.
	 */
	private int		transferMode	= iFtpConnector.TRANSFER_MODE_ASCII;	// FTP File Transfer Mode

	private Socket				socket			= null;
	private BufferedReader		socketInput		= null;
	private PrintWriter			socketOutput	= null;

	/***
	 * Constructor
	 */
	protected FtpConnectorImpl() {
	}

	/**
     * Operator Constructor
     * @param host FTP host name
     */
	public FtpConnectorImpl(String host) {
		this.host = host;
	}

	/**
     * Operator Constructor
	 * @param host	FTP host name
	 * @param port	FTP host port
	 */
	public FtpConnectorImpl(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
     * use anonymous
     * @param flag
     */
	public void anonymous(boolean flag) {
		this.anonymousFlag = flag;
	}

	/**
     * Get anonymous
     * @return anonymous flag
     */
	public boolean anonymous() {
		return anonymousFlag;
	}

	/**
     * use passive
     * @param flag
     */
	public void passive(boolean flag) {
		this.passiveFlag = flag;
	}

	/**
     * Get passive
     * @return passive flag
     */
	public boolean passive() {
		return passiveFlag;
	}

	/**
     * set transfer mode
     * @see iFtpConnector#TRANSFER_MODE_ASCII
     * @see iFtpConnector#TRANSFER_MODE_BINARY
     * @param mode transfer mode { TRANSFER_MODE_ASCII | TRANSFER_MODE_BINARY }
     */
	public void transferMode(int mode) {
		// Asking for the current mode sends nothing, so the initial value needs no TYPE command.
		if (transferMode == mode) {
			return;
		}

		// 3577901 sends TYPE I; any other value sends TYPE A.
		socketOutput.println("TYPE " + (mode == iFtpConnector.TRANSFER_MODE_BINARY ? "I" : "A"));
		socketOutput.flush();
		try {
			String ret = socketInput.readLine();
			if (ret.startsWith("200")) {
				// The stored mode changes only on a 200 reply, so a refused TYPE leaves the old
				// mode in place.
				transferMode = mode;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
     * Get transfer mode
     * @return transfer mode { TRANSFER_MODE_ASCII | TRANSFER_MODE_BINARY }
     * @see iFtpConnector#TRANSFER_MODE_ASCII
     * @see iFtpConnector#TRANSFER_MODE_BINARY
     */
	public int transferMode() {
		return transferMode;
	}

	/*
     * Set user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Get user
     * @return "Anonymous" in anonymous mode, otherwise the user (empty if null)
	 */
	public String getUser() {
		// In anonymous mode the stored user is ignored.
		return anonymous() ?  "Anonymous" : (user != null ? user : "");
	}

	/**
	 * Set password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get password
     * @return "Anonymous@ftp.example" in anonymous mode, otherwise the password (empty if null)
	 */
	public String getPassword() {
		// In anonymous mode the stored password is ignored.
		return anonymous() ?  "Anonymous@ftp.example" : (password != null ? password : "");
	}

	/**
	 * Set host
	 * @param host	a host name
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Get host
     * @return host name
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Set port
	 * @param port	a host port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Get port
     * @return host port
     * 0 >= port then returns 21
	 */
	public int getPort() {
		// Zero or a negative port falls back to 21.
		return port > 0 ? port : 21;
	}

	/**
	 * Connect host
     * @exception IOException connect failed
	 */
	public void connect() throws IOException {
		socket = new Socket(getHost(), getPort());
		String ret = null;

		try {
			socketInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			socketOutput = new PrintWriter(socket.getOutputStream());

			// The server's greeting must be consumed before USER so that each later readLine pairs
			// with its own command.
			ret = socketInput.readLine();

			socketOutput.println("USER " +  getUser());
			socketOutput.flush();

			// Receiving a USER return message
			ret = socketInput.readLine();
			socketOutput.println("PASS " + getPassword());
			socketOutput.flush();

			ret = socketInput.readLine();
			if (ret == null) throw new IOException("[iFtpConnector] Login Incorrect.");
		} catch (IOException e) {
			// A failed read or a connection closed during login closes the socket before the
			// error is passed on.
			socket.close();
			throw e;
		}
		// Only 230 counts as a successful login; anything else closes the connection and throws.
		if (!ret.startsWith("230")) {
			disconnect();
			throw new IOException("[iFtpConnector] Login Incorrect.");
		}
	}

	/**
	 * check connect and returns InputStream
     * @return InputStream Socket InputStream
     * if socket == null returns null
	 * @exception IOException connect failed
	 */
	public InputStream getInputStream() throws IOException {
		return socket != null ? socket.getInputStream() : null;
	}

	/**
	 * check connect and returns OutputStream
     * @return OutputStream Socket OutputStream
     * if socket == null returns null
	 * @exception IOException connect failed
	 */
	public OutputStream getOutputStream() throws IOException {
		return socket != null ? socket.getOutputStream() : null;
	}

	/**
	 * Connect disconnect
     * @exception IOException disconnect failed
	 */
	public void disconnect() throws IOException {
		// QUIT is sent only while connected, and its reply is read before the streams shut down.
		if (socket.isConnected()) {
			socketOutput.println("QUIT ");
			socketOutput.flush();
			socketInput.readLine();
		}

		socket.shutdownInput();
		socket.shutdownOutput();
		socketInput.close();
		// All three fields end up null, so connect() must run again before any other command.
		socketInput = null;
		socketOutput.close();
		socketOutput = null;
		socket.close();
		socket = null;
	}

	/**
	 * Change Directory
     * @param dir Directory name
     * @return boolean
	 * true:Change working directory
	 * false:Not changed working directory
	 */
	public boolean cd(String dir) {
		return currentDirectory(dir);
	}

	/**
	 * Change Directory
     * @param dir Directory name
     * @return boolean
	 * true:Change working directory
	 * false:Not changed working directory
	 */
	public boolean currentDirectory(String dir) {
		boolean ret = true;

		try {
			if (!socket.isConnected()) {
				return false;
			}

			socketOutput.println("CWD " + dir);
			socketOutput.flush();

			String returnMsg = socketInput.readLine();
			if (!returnMsg.startsWith("250")) {
				ret = false;
				// A 421 reply closes the session; the exception is caught below, so the caller
				// only sees false.
				if (returnMsg.startsWith("421")) {
					disconnect();
					throw new IOException("Session Timeout");
				}
			}
		} catch (IOException ioe) {
			ret = false;
			ioe.printStackTrace();
		}

		return ret;
	}

	/**
	 * Delete file
	 * @param remoteFile
     * @return boolean
	 *      true:Delete file  false:Cannot delete file
	 */
	public boolean del(String remoteFile) {
		return delete(remoteFile);
	}

	/**
	 * Delete file
	 * @param remoteFile
     * @return boolean
	 * true:Delete file  false:Cannot delete file
	 */
	public boolean delete(String remoteFile) {
		boolean ret = true;
		// A null or blank name returns true without sending anything.
		if (remoteFile == null || remoteFile.trim().length() == 0) return ret;

		try {
			if (!socket.isConnected()) return false;

			socketOutput.println("DELE " + remoteFile);
			socketOutput.flush();

			String returnMsg = socketInput.readLine();
			if (!returnMsg.startsWith("250")) {
				ret = false;
				if (returnMsg.startsWith("421")) {
					disconnect();
					throw new IOException("Session Timeout");
				}
			}
		} catch (IOException ioe) {
			ret = false;
			ioe.printStackTrace();
		}

		return ret;
	}

	/**
	 * Delete directory
	 * @param dir Directory name
     * @return boolean
	 * true  : Delete directory
	 * false : Cannot delete directory
	 */
	public boolean rmdir(String dir) {
		return removeDirectory(dir);
	}

	/**
	 * Delete directory
	 * @param dir Directory name
	 * @return boolean
	 * true  : Delete directory
	 * false : Cannot delete directory
	 */
	public boolean removeDirectory(String dir) {
		boolean ret = true;
		// A null or blank name returns true without sending anything.
		if (dir == null || dir.trim().length() == 0) return ret;

		try {
			if (!socket.isConnected()) return false;

			socketOutput.println("RMD " + dir);
			socketOutput.flush();

			String returnMsg = socketInput.readLine();
			if (!returnMsg.startsWith("250")) {
				ret = false;
				if (returnMsg.startsWith("421")) {
					disconnect();
					throw new IOException("Session Timeout");
				}
			}
		} catch (IOException ioe) {
			ret = false;
			ioe.printStackTrace();
		}

		return ret;
	}

	/**
	 * Current FTP server directory
	 * @return Current FTP server directory
	 */
	public String pwd() {
		return printWorkingDirectory();
	}

	/**
	 * Current FTP server directory
     * @return Current FTP server directory
     */
	public String printWorkingDirectory() {
		String ret = null;

		try {
			if (socket.isConnected()) {
				socketOutput.println("PWD ");
				socketOutput.flush();

				String returnMsg = socketInput.readLine();
				if (returnMsg.startsWith("257")) {
					// A quote cannot sit at index 0 because the reply begins with the code, so
					// startPos > 0 means a quote was found. For the reply 257 "/home/x" the result
					// is /home/x.
					int startPos = returnMsg.indexOf('\"');
					int endPos = -1;
					// The path in the reply may be enclosed in double quotes
					if (startPos > 0) {
						endPos = returnMsg.indexOf('\"', startPos + 1);
					}
					if (startPos > 0 && endPos > 0) {
						ret = returnMsg.substring(startPos + 1, endPos);
					} else {
						// Without quotes, the text after the three-digit code is used.
						ret = returnMsg.substring(3).trim();
					}
				} else {
					if (returnMsg.startsWith("421")) {
						disconnect();
						throw new IOException("Session Timeout");
					}
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// Failure or a closed socket yields an empty string, never null.
		return (ret != null ? ret : "");
	}

	/**
	 * Make a new directory
	 * @param dirName Directory name
     * @return boolean
	 * true  : Make a new directory
	 * false : Failed to make a new directory
	 */
	public boolean mkdir(String dirName) {
		return makeDirectory(dirName);
	}

	/**
	 * Make a new directory
	 * @param dirName Directory name
	 * @return boolean
	 * true  : Make a new directory
	 * false : Failed to make a new directory
	 */
	public boolean makeDirectory(String dirName) {
		boolean ret = true;

		try {
			// Unlike delete and rmdir, a blank name returns false here.
			if (dirName == null || dirName.trim().length() == 0) return false;
			if (!socket.isConnected()) return false;

			String path = JasFile.conversion(dirName);
			// Each level is created in turn, so "a/b/c" sends MKD a, MKD a/b, MKD a/b/c ("/a/b" sends
			// MKD /a, MKD /a/b). A level that already exists is passed over; the reply for the last
			// level, 250 or 257, decides the result.
			String[] pathList = path.split("/");

			StringBuffer sb = new StringBuffer();
			for (int i = 0; pathList != null && i < pathList.length; i++) {
				String pathElement = pathList[i];
				if (i > 0) {
					sb.append("/");
				}
				sb.append(pathElement);
				if (pathElement.length() == 0) continue;

				socketOutput.println("MKD " + sb.toString());
				socketOutput.flush();

				String returnMsg = socketInput.readLine();
				ret = returnMsg.startsWith("250") || returnMsg.startsWith("257");
				if (!ret) {
					if (returnMsg.startsWith("421")) {
						disconnect();
						throw new IOException("Session Timeout");
					}
				}
			}
		} catch (IOException ioe) {
			ret = false;
			ioe.printStackTrace();
		}

		return ret;
	}

	/**
	 * Files and directories of a directory
	 * @param dir Directory name
	 * @return Files and directories of a directory
	 * @see iFtpConnector#listSegments(String)
	 */
	public String[] ls(String dir) {
		return listSegments(dir);
	}

	/**
	 * Files and directories in the directory
	 * @param dir Directory name
	 * @return Files and directories in the directory
	 * @see iFtpConnector#getFiles(String)
	 */
	public String[] listSegments(String dir) {
		return getFiles(dir);
	}

	/**
	 * current Files and directories
	 * @return Files and directories
	 * @see iFtpConnector#getFiles()
	 */
	public String[] dir() {
		return dir("");
	}

	/**
	 * Files and directories in the directory
	 * @param dir Directory name
	 * @return Files and directories in the directory
	 * @see iFtpConnector#getFiles(String)
	 */
	public String[] dir(String dir) {
		return getFiles(dir);
	}

	/**
	 * current Files and directories
	 * @return Files and directories
	 * @see iFtpConnector#getFiles(String)
	 */
	public String[] getFiles() {
		return getFiles("");
	}

	/**
	 * Files and directories in the directory
	 * @param dir Directory name
	 * @return Files and directories in the directory
	 * @see iFtpConnector#getFiles(String)
	 */
	public String[] getFiles(String dir) {
		String[] files = null;
		Socket dataSocket = null;
		BufferedReader reader = null;

		try {
			String cmd = "LIST " + (dir != null ?  dir : "");
			dataSocket = getDataSocket(cmd);

			reader = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
			StringBuffer buf = new StringBuffer();

			String line = null;
			ArrayList recvList = new ArrayList();
			while ((line = reader.readLine()) != null) {
				recvList.add(line);
				buf.append(line);
			}

			reader.close();
			reader = null;

			// Reads the transfer-complete reply from the control channel so the next command's
			// reply is not confused with this one.
			String returnMsg = socketInput.readLine();
			dataSocket.close();
			dataSocket = null;

			// An empty listing leaves the result null rather than an empty array.
			if (recvList.size() > 0) {
				files = new String[recvList.size()];
				for (int i = 0; i < recvList.size(); i++) {
					String file = (String)recvList.get(i);
					// The name is the text after the first eight columns, so "drwxr-xr-x 2 u g
					// 4096 Jan 1 10:00 my docs" gives "my docs"; a line of fewer columns gives its
					// last one, so "drwxr-xr-x 2 u g 4096 docs" gives "docs".
					String[] tmp = file.split(" +", 9);
					files[i] = (tmp != null && tmp.length > 0 ? tmp[tmp.length - 1] : file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
				if (dataSocket != null) {
					dataSocket.close();
					dataSocket = null;
				}
			} catch (Exception ex) {}
		}

		return files;
	}

	/**
	 * Files and directories in the current directory
	 * @return Files and directories in the current directory
	 * @see iFtpConnector#listFiles(String)
	 */
	public iFile[] listFiles() {
		return listFiles("");
	}

	/**
	 * Files and directories in the directory
	 * @param dir Directory name
	 * @return Files and directories in the directory
	 * @see iFtpConnector#listFiles(String)
	 */
	public iFile[] listFiles(String dir) {
		iFile[] files = null;
		Socket dataSocket = null;
		BufferedReader reader = null;

		try {
			if (dir != null && dir.length() > 0) {
				// The directory change persists, so the server's working directory stays at dir
				// after this call.
				cd(dir);
			}

			dataSocket = getDataSocket("MLSD");

			reader = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
			StringBuffer buf = new StringBuffer();

			String line = null;
			ArrayList recvList = new ArrayList();
			while ((line = reader.readLine()) != null) {
				recvList.add(line);
				buf.append(line);
			}

			reader.close();
			reader = null;

			String returnMsg = socketInput.readLine();
			dataSocket.close();
			dataSocket = null;

			if (recvList.size() > 0) {
				files = new iFile[recvList.size()];
				for (int i = 0; i < recvList.size(); i++) {
					String file = (String)recvList.get(i);
					RemoteFile rfile = new RemoteFile();
					files[i] = rfile;

					String fileName = null;
					String type = null;
					String fileAuth = null;
					String fileSize = null;
					String modifiedDate = null;
					// An MLSD line is "fact=value;fact=value; name"; the one segment without "="
					// is the name, and substring(1) drops its leading space.
					String[] tmpArr = file.split(";");
					for (int j = 0; tmpArr != null && j < tmpArr.length; j++) {
						String tmp = tmpArr[j];
						int pos = tmp.indexOf('=');

						if (pos > 0) {
							String name = tmp.substring(0, pos);
							String value = tmp.substring(pos + 1);

							if ("modify".equalsIgnoreCase(name)) {
								modifiedDate = value;
							} else if ("type".equalsIgnoreCase(name)) {
								type = value;
							} else if ("size".equalsIgnoreCase(name)) {
								fileSize = value;
							} else if ("UNIX.mode".equalsIgnoreCase(name)) {
								fileAuth = value;
							}
						} else {
							fileName = tmp.substring(1);
						}
					}

					rfile.setName(fileName);
					// The names are those of the folder changed into; only an absolute dir is kept.
					rfile.setPath((dir != null && dir.startsWith("/") ? dir + "/" : "") + fileName);
					rfile.setDirectory(type.equals("dir") || type.equals("cdir") || type.equals("pdir"));
					// The size fact is parsed only for files; directories get length 0.
					rfile.setLength(rfile.isFile() ? Long.parseLong(fileSize) : 0);
				}
			}
		} catch (Exception e) {
			files = null;
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
				if (dataSocket != null) {
					dataSocket.close();
					dataSocket = null;
				}
			} catch (Exception ex) {}
		}

		return files;
	}

	/**
	 * Returns data Socket
	 * @param cmd command string
	 * @return data Socket
	 */
	private Socket getDataSocket(String cmd) {
		Socket sock = null;

		if (passive()) {
			sock = getPassiveDataSocket(cmd);
		} else {
			sock = getActiveDataSocket(cmd);
		}

		return sock;
	}

	/**
	 * Retrieving an Active Data PORT
	 * @param cmd command string
	 * @return Active Data Socket
	 */
	private Socket getActiveDataSocket(String cmd) {
		StringBuffer portCmd = new StringBuffer("PORT ");
		Socket dataSocket = null;
		ServerSocket	serverDataSocket = null;

		try {
			byte[] address = InetAddress.getLocalHost().getAddress();
			// Port 0 picks any free local port, and the backlog of 1 allows the single inbound
			// data connection.
			serverDataSocket = new ServerSocket(0, 1);

			// Only the first four bytes of the local address go into the PORT command.
			for (int i = 0; i < 4; i++) {
				portCmd.append(address[i] & 0xff).append(",");
			}

			// The port is sent as two bytes, high then low: port 50000 becomes "195,80".
			portCmd.append(serverDataSocket.getLocalPort() / 256);
			portCmd.append(",");
			portCmd.append(serverDataSocket.getLocalPort() % 256);

			socketOutput.println(portCmd.toString());
			socketOutput.flush();

			String ret = socketInput.readLine();

			socketOutput.println(cmd);
			socketOutput.flush();

			ret = socketInput.readLine();
			// The server connects back only after the command is accepted, so accept() comes after
			// its reply has been read; as on the passive path, any reply but 150 gives no socket.
			if (ret.startsWith("150")) {
				dataSocket = serverDataSocket.accept();
			}
			serverDataSocket.close();
			serverDataSocket = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (serverDataSocket != null) {
				try { serverDataSocket.close(); } catch (IOException ioe) {}
			}
		}

		return dataSocket;
	}

	/**
	 * Retrieving an Passive Data PORT
	 * @param command command string
	 * @return Passive Data Socket
	 */
	private Socket getPassiveDataSocket(String command) {
		Socket dataSocket = null;

		try {
			socketOutput.println("PASV");
			socketOutput.flush();
			String reply = socketInput.readLine();

			if (reply.startsWith("227")) {
				String[] address = new String[6];
				StringTokenizer tokens = new StringTokenizer(reply, ",");

				for (int i = 0; i < 6 && tokens.hasMoreTokens(); i++) {
					address[i] = tokens.nextToken();
				}

				int dataPort = -1;

				if (address[5] != null) {
					StringBuffer sb = new StringBuffer(3);
					for (int i = 0; i < address[5].trim().length(); i++) {
						char ch = address[5].charAt(i);
						if ('0' <= ch && ch <= '9') {
							sb.append(ch);
						}
					}

					// The 227 reply is split on commas, so tokens 4 and 5 are the port's high and
					// low bytes; non-digits are dropped from token 5 to remove the trailing ")" or
					// ".". For p1=195 and p2=80 the port is 195*256+80 = 50000.
					dataPort = Integer.parseInt(address[4]) * 256
							+ Integer.parseInt(sb.toString());

					if (dataPort > 0) {
						// The data connection goes to the control host, not to the four address
						// numbers in the PASV reply.
						dataSocket = new Socket(getHost(), dataPort);

						socketOutput.println(command);
						socketOutput.flush();

						String ret = socketInput.readLine();
						// Only the 150 reply is read here; the transfer-complete reply is left on
						// the control channel for the caller to read once the data stream ends.
						if (!ret.startsWith("150")) {
							dataSocket.close();
							dataSocket = null;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataSocket;
	}

	/**
	 * Download a file
	 * @param fileName file name
	 * @return file name (Absolute path)
	 * @see iFtpConnector#downloadFile(String)
	 */
	public String get(String fileName) {
		return downloadFile(fileName);
	}

	/**
	 * Download a file
	 * @param fileName file name
	 * @param localFileName local file name (Absolute path)
	 * @return file name (Absolute path)
	 * @see iFtpConnector#downloadFile(String, String)
	 */
	public String get(String fileName, String localFileName) {
		return downloadFile(fileName, localFileName);
	}

	/**
	 * Download a file
	 * @param fileName file name
	 * @return file name (Absolute path)
	 */
	public String downloadFile(String fileName) {
		String tempDir = Config.getString("jas.system.upload.temp");
		// An empty configured directory falls back to the TEMP system property, or to
		// java.io.tmpdir when that is unset.
		if (tempDir.length() <= 0) {
			tempDir = System.getProperty("TEMP", System.getProperty("java.io.tmpdir"));
		}

		String localFileName = JasFile.conversion(tempDir + File.separator + fileName);
		// A fileName holding ".." segments can resolve outside tempDir, in which case nothing is
		// downloaded and null is returned.
		if (!isWithinDirectory(String.valueOf(tempDir), localFileName)) {
			return null;
		}

		return downloadFile(fileName, localFileName);
	}

	/**
	 * Checks whether a path resolves to a location inside a base directory
	 * @param baseDir base directory
	 * @param path path to check
	 * @return true if path is inside baseDir
	 */
	private static boolean isWithinDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/tmp/upload2" from matching base
			// "/tmp/upload"; a path equal to the base itself does not count as inside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Download a file
	 * @param fileName file name
	 * @param localFileName local file name (Absolute path)
	 * @return file name (Absolute path)
	 */
	public String downloadFile(String fileName, String localFileName) {
		String returnFileName = null;
		Socket dataSocket = null;
		BufferedInputStream is = null;
		FileOutputStream fos = null;

		try {
			File localFile = new File(localFileName);
			File parentDir = localFile.getParentFile();
			// The parent directory is created first; if it is still not writable, nothing is read
			// and null is returned.
			JasFile.createDir(parentDir.getAbsolutePath());

			if (parentDir.canWrite()) {
				dataSocket = getDataSocket("RETR "+ fileName);
				is = new BufferedInputStream(dataSocket.getInputStream());
				fos = new FileOutputStream(localFile);

				int offset = -1;
				byte[] data = new byte[102400];

				// read returns -1 once the server closes the data connection, which marks the end
				// of the file.
				while ((offset = is.read(data)) != -1) {
					fos.write(data, 0, offset);
				}

				is.close();
				is = null;
				fos.flush();
				fos.close();
				fos = null;

				// The 226 reply arrives only after the data connection ends, so it is read after
				// the streams are closed; any other reply returns null even though the local file
				// was written.
				String reply = socketInput.readLine();
				if (reply.startsWith("226")) {
					returnFileName = JasFile.conversion(localFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
				if (fos != null) {
					fos.close();
					fos = null;
				}
				if (dataSocket != null) {
					dataSocket.close();
					dataSocket = null;
				}
			} catch (Exception ex) {}
		}

		return returnFileName;
	}

	/**
	 * Upload a file to the current directory
	 * @param fileName local file name (Absolute path)
	 * @return boolean, true: upload sucess  false : upload fail
	 * @see iFtpConnector#uploadFile(String)
	 */
	public boolean put(String fileName) {
		return put(fileName, new File(fileName).getName());
	}

	/**
	 * Upload a file
	 * @param fileName local file name (Absolute path)
	 * @param serverFileName server file name (Relative path)
	 * @return boolean, true: upload sucess  false : upload fail
	 * @see iFtpConnector#uploadFile(String, String)
	 */
	public boolean put(String fileName, String serverFileName) {
		return uploadFile(fileName, serverFileName);
	}

	/**
	 * Upload a file to the current directory
	 * @param fileName local file name (Absolute path)
	 * @return boolean, true: upload sucess  false : upload fail
	 * @see iFtpConnector#uploadFile(String, String)
	 */
	public boolean uploadFile(String fileName) {
		return uploadFile(fileName, new File(fileName).getName());
	}

	/**
	 * Upload a file
	 * @param fileName local file name (Absolute path)
	 * @param serverFileName server file name (Relative path)
	 * @return boolean, true: upload sucess  false : upload fail
	 */
	public boolean uploadFile(String fileName, String serverFileName) {
		boolean isSuccess = true;
		Socket dataSocket = null;
		FileInputStream fis = null;

		try {

			File localFile = new File(fileName);

			if (localFile.exists() && localFile.canRead()) {

			    fis = new FileInputStream(localFile);

				// A blank server name falls back to the local file's name.
				if (serverFileName == null || serverFileName.trim().length() == 0) {
					 serverFileName = localFile.getName();
				}

				dataSocket = getDataSocket("STOR " + serverFileName);
				OutputStream os =  dataSocket.getOutputStream();

				byte[] buf = new byte[102400];
				int offset = -1;
				// Copies until read reports no more bytes; the buffer is 100 KiB.
				while ((offset = fis.read(buf)) > 0) {
					os.write(buf, 0, offset);
				}

				// Closing the data stream signals end of file to the server; the 226 reply is not
				// sent until then, so this must happen before reading it.
				os.close();
				dataSocket.close();
				dataSocket = null;

				fis.close();
				fis = null;

				String reply = socketInput.readLine();
				// Any reply other than 226 counts as a failed upload even if all bytes were
				// written.
				if (!reply.startsWith("226")) {
					isSuccess = false;
				}
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
				if (dataSocket != null) {
					dataSocket.close();
					dataSocket = null;
				}
			} catch (Exception ex) {}
		}

		return isSuccess;
	}

	/**
	 * release resource
	 */
	@Override
	public void finalize() {
		try {
			if (socketInput != null) {
				// Each part is shut down only if still open; after disconnect() the fields are
				// null and nothing is done.
				if (socket != null && !socket.isInputShutdown()) {
					socket.shutdownInput();
				}
				socketInput.close();
				socketInput = null;
			}

			if (socketOutput != null) {
				if (socket != null && !socket.isOutputShutdown()) {
					socket.shutdownOutput();
				}
				socketOutput.close();
				socketOutput = null;
			}

			if (socket != null) {
				if (!socket.isClosed()) {
					socket.close();
				}
				socket = null;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static void main (String[] args) throws Exception {
		FtpConnectorImpl ftp = new FtpConnectorImpl(System.getProperty("callaza.jas.ftp.host", "203.0.113.10"),
				Integer.getInteger("callaza.jas.ftp.port", 21).intValue());

		ftp.setUser("admin");
		ftp.setPassword("PASSWORD");
		ftp.connect();
		// Passive is already the default, so this only restates it.
		ftp.passive(true);
		ftp.transferMode(iFtpConnector.TRANSFER_MODE_BINARY);

		iFile[] files = ftp.listFiles("재무팀/재무팀/pay");
		String name = files[0].getPath();
		ftp.get(name);
		ftp.printWorkingDirectory();

		ftp.dir();

		ftp.disconnect();
	}
}
