package debugger;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the debugger host program that JasDebugSession talks to; that program is not part
 * of this project and is not rebuilt. It listens on 127.0.0.1 (a free port), reads each request in
 * the session's wire format (a 20-byte "SLENGTH=" header holding the body's byte count, then the
 * XML body), keeps it, and answers it only with the next reply the test queued for its command.
 * A request with no queued reply gets no answer.
 */
public class DebugHost implements Closeable
{
	private static final Pattern COMMAND = Pattern.compile("command=\"([^\"]*)\"");

	private final ServerSocket server;
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, LinkedList<String>> replies = new HashMap<String, LinkedList<String>>();
	private int closedConnections = 0;

	public DebugHost() throws IOException
	{
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(new Runnable() {
			public void run()
			{
				serve();
			}
		}, "debug-host");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Queues the XML sent back to the next request carrying this command. */
	public synchronized void reply(String command, String xml)
	{
		if (!replies.containsKey(command)) replies.put(command, new LinkedList<String>());
		replies.get(command).add(xml);
	}

	/** The request bodies received so far, in order. */
	public synchronized List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	/** Waits until the session has closed its connection; false after the timeout. */
	public synchronized boolean awaitClosedConnection(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (closedConnections == 0 && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return closedConnections > 0;
	}

	private synchronized void connectionClosed()
	{
		closedConnections++;
		notifyAll();
	}

	private synchronized String received(String xml)
	{
		requests.add(xml);
		Matcher m = COMMAND.matcher(xml);
		LinkedList<String> queue = m.find() ? replies.get(m.group(1)) : null;
		return (queue != null) ? queue.poll() : null;
	}

	private void serve()
	{
		while (!server.isClosed())
		{
			try (Socket socket = server.accept())
			{
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				byte[] header = new byte[20];
				while (true)
				{
					in.readFully(header);
					byte[] body = new byte[Integer.parseInt(new String(header, "US-ASCII").substring(8).trim())];
					in.readFully(body);
					String answer = received(new String(body));
					if (answer != null)
					{
						byte[] bytes = answer.getBytes();
						String count = String.valueOf(bytes.length);
						out.write(("SLENGTH=" + "            ".substring(count.length()) + count).getBytes("US-ASCII"));
						out.write(bytes);
						out.flush();
					}
				}
			}
			catch (IOException e)
			{
				// the session closed its socket, or the host was closed
			}
			connectionClosed();
		}
	}

	public void close() throws IOException
	{
		server.close();
	}
}
