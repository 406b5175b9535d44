/*
 * Checks FTP login credentials over a TLS socket from the default SSLSocketFactory, using the
 * host, port, user and password held by FtpConnectorImpl. connect only verifies the login and
 * closes the socket afterwards, so no connection stays open.
 */
package callaza.jas.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class SecureFtpConnectorImpl extends FtpConnectorImpl
{
    private Socket socket = null;

    protected SecureFtpConnectorImpl() {
        // Only the port is set here, to 22 through the superclass setter; the host-only
        // constructor also passes 22.
        super.setPort(22);
    }

    public SecureFtpConnectorImpl(String host) {
        super(host, 22);
    }

    public SecureFtpConnectorImpl(String host, int port) {
        super(host, port);
    }

    @Override
    public void connect() throws IOException {
        SocketFactory	factory;
        Socket					socket;
        BufferedReader		socketInput;
        PrintWriter			socketOutput;
        String ret;

        factory			= SSLSocketFactory.getDefault();
        socket			= factory.createSocket(this.getHost(), this.getPort());
        try
        {
        socketInput		= new BufferedReader(new InputStreamReader(socket.getInputStream()));
        socketOutput	= new PrintWriter(socket.getOutputStream());

        // The first line read is the server greeting. Each command then waits for one reply line,
        // and only the reply to PASS is checked.
        ret 		= socketInput.readLine();
        socketOutput.println("USER " + getUser());
        socketOutput.flush();
        ret = socketInput.readLine();
        socketOutput.println("PASS "+getPassword());
        socketOutput.flush();
        ret = socketInput.readLine();
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }

        // Login counts as correct only when the last reply starts with the FTP code 230; a null
        // reply, which means the stream ended, also fails.
        if ( ret == null || !ret.startsWith("230") )
        {
            socket.close();
            throw new IOException("[iFtpConnector] Login Incorrect.");
        }

        socket.close();
    }
}
