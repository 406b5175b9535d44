/*
 * Sets the common contract for connectors: host and port accessors, connect and disconnect, and
 * stream access. It also defines int tags for the connector kinds.
 */
package callaza.jas.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface iConnector
{
    /**
     * Plain int tags: the HTTP family ends in 201x and the FTP family in 202x.
     */
    int HTTP		= 25312010,
        HTTPS		= 25312011,
        HTTP_JSON	= 25312012,
        HTTPS_JSON	= 25312013,
        FTP			= 25312020,
        SFTP		= 25312021;

    void setHost(final String host);

    String getHost();

    void setPort(final int port);

    int getPort();

    void connect() throws IOException;

    void disconnect() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
