/*
 * Turns an integer protocol code into a new connector for HTTP, HTTP with JSON, HTTPS, HTTPS with
 * JSON, FTP or SFTP, passing on any host and port given, and returns null for any other code.
 */
package callaza.jas.net;

public class ConnectorFactory {
	/**
	 * Delegates with a null host, so the chosen connector is built without one.
	 */
	public iConnector getConnector(int protocol) {
		return this.getConnector(protocol, null);
	}

	public iConnector getConnector(int protocol, String host) {
		iConnector conn = null;
		if (protocol == iConnector.HTTP) {
			conn = new HttpConnectorImpl(host);
		} else if (protocol == iConnector.HTTP_JSON) {
			conn = new HttpJsonConnectorImpl(host);
		} else if (protocol == iConnector.HTTPS) {
			conn = new HttpsConnectorImpl(host);
		} 
		else if (protocol == iConnector.HTTPS_JSON) {
			conn = new HttpsJsonConnectorImpl(host);
		}
		else if (protocol == iConnector.FTP) {
			conn = new FtpConnectorImpl(host);
		} else if (protocol == iConnector.SFTP) {
			conn = new SftpConnectorImpl(host);
		}

		// Null when no constant matched, so callers must check before use.
		return conn;
	}

	/**
	 * Same branching as the two-argument form, but each constructor also receives the port.
	 */
	public iConnector getConnector(int protocol, String host, int port) {
		iConnector conn = null;
		if (protocol == iConnector.HTTP) {
			conn = new HttpConnectorImpl(host, port);
		} else if (protocol == iConnector.HTTP_JSON) {
			conn = new HttpJsonConnectorImpl(host, port);
		} else if (protocol == iConnector.HTTPS) {
			conn = new HttpsConnectorImpl(host, port);
		} 
		else if (protocol == iConnector.HTTPS_JSON) {
			conn = new HttpsJsonConnectorImpl(host, port);
		}
		else if (protocol == iConnector.FTP) {
			conn = new FtpConnectorImpl(host, port);
		} else if (protocol == iConnector.SFTP) {
			conn = new SftpConnectorImpl(host, port);
		}

		return conn;
	}
}
