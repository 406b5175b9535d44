/*
 * Connects a running program to a debug server over a TCP socket and exchanges XML debug_request
 * messages, each preceded by a length header. startDebug() opens the connection, sends START and
 * keeps the returned session id and the entity ids marked as break points. While the program runs,
 * skipEntity() decides whether an entity needs attention; for one that does, sendCurrentEntity()
 * announces it and currentEntityReady() polls each second until the server answers GO.
 * closeDebug() sends STOP until it is acknowledged, then closes the socket. A failed send or read
 * clears the session id, after which every entity is skipped and the polling loops end.
 */
package callaza.pdknative.debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.iCloseable;
import callaza.jas.util.StringUtil;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;
import callaza.lib.xml.XmlParser;

public class JasDebugSession implements iCloseable
{
	/**
	 * Connect timeout in milliseconds, as passed to Socket.connect.
	 */
	private static int CONNECT_TIMEOUT = 2000;

	private String host = null;
	private int port = -1;
	/**
	 * Set from the START response. Null or empty means no session, which makes skipEntity() skip
	 * everything and the polling loops return at once.
	 */
	private String sessionID = null;

	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	/**
	 * Entity ids that are break points, stored as both key and value; only key lookups are used.
	 */
	private Hashtable breakPointMap = new Hashtable();

	private JasRuntimeProperties runtimeProperties = null;

	public JasDebugSession(JasRuntimeProperties runtimeProp)
	{
		runtimeProperties = runtimeProp;
		this.host = runtimeProp.getDebugHost();
		this.port = runtimeProp.getDebugPort();
	}

	public void startDebug()
	{
		// Without a host or a positive port no connection is made and sessionID stays null.
		if (host == null || host.length() == 0 || port <= 0)
		{
			return;
		}

		try
		{
			// A socket left from an earlier call is closed before reconnecting.
			if (socket != null)
			{
				socket.close();
			}

			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);

			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			// send start request.
			XmlElement xmlElement = new XmlElement("debug_request");
			xmlElement.addAttribute("command", "START");
			xmlElement.addAttribute("process_id", runtimeProperties.getDebugProgramID());
			xmlElement.addAttribute("process_name", runtimeProperties.getDebugProgramName());

			sendData(xmlElement.toString());

			// wait for response
			String retData = readData();
			xmlElement = new XmlParser().parse(retData);
			sessionID = xmlElement.getAttributeValue("session_id");
			// Break points from an earlier session are dropped, so only those in this response
			// apply.
			breakPointMap.clear();

			XmlElement xmlBreakPoints = xmlElement.getChild("break_points");
			if (xmlBreakPoints != null)
			{
				ArrayList breakPointList = xmlBreakPoints.getChildren("break_point");
				for (int i = 0; breakPointList != null && i < breakPointList.size(); i++)
				{
					XmlElement xmlBreakPoint = (XmlElement)breakPointList.get(i);
					String breakPoint = xmlBreakPoint.getAttributeValue("entity_id");
					breakPointMap.put(breakPoint, breakPoint);
				}
			}
		}
		catch (ConnectException exception)
		{
			exception.printStackTrace();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Reports closed when no socket was opened and after closeDebug(), which closes it and sets it
	 * to null.
	 */
	public boolean isClosed()
	{
		if (socket != null && !socket.isClosed())
		{
			return false;
		}

		return true;
	}

	public void close()
	{
	}

	public void closeDebug()
	{
		try
		{
			// send stop request.
			XmlElement xmlElement = new XmlElement("debug_request");
			xmlElement.addAttribute("command", "STOP");
			xmlElement.addAttribute("process_id", runtimeProperties.getDebugProgramID());
			xmlElement.addAttribute("process_name", runtimeProperties.getDebugProgramName());
			xmlElement.addAttribute("session_id", sessionID);

			boolean bRet = false;
			// Resends STOP each second until a response arrives with this program's id, the
			// session id and success_flag "true". A missing session or any exception ends the loop
			// without one.
			while (!bRet)
			{
				try
				{
					if (sessionID == null || sessionID.length() == 0)
					{
						bRet = true;
						break;
					}

					sendData(xmlElement.toString());
					String retData = readData();
					if (retData != null && retData.length() > 0)
					{
						XmlElement xmlResponse = new XmlParser().parse(retData);
						if (xmlResponse != null)
						{
							String resProcessID = xmlResponse.getAttributeValue("process_id");
							String resSessionID = xmlResponse.getAttributeValue("session_id");
							String successFlag = xmlResponse.getAttributeValue("success_flag");
							if (resProcessID.equals(runtimeProperties.getDebugProgramID()) && resSessionID.equals(sessionID) &&
								"true".equals(successFlag))
							{
								bRet = true;
								break;
							}
						}
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
					bRet = true;
				}

				if (!bRet)
				{
					try
					{
						Thread.sleep(1000L);
					}
					catch (InterruptedException e)
					{
					}
				}
			}

			// The socket is closed however the loop ended.
			if (socket != null && !socket.isClosed())
			{
				socket.close();
				socket = null;
			}
		}
		catch (Exception exception)
		{
		}

	}

	/**
	 * Returns false only for an entity listed as a break point in an active session; with break
	 * points {A, B}, entity C is skipped and B is not.
	 */
	public boolean skipEntity(String entityID)
	{
		if (sessionID == null || sessionID.length() == 0)
		{
			return true; // skip if no session exist.
		}

		if (!breakPointMap.containsKey(entityID))
		{
			return true;
		}

		return false;
	}

	/**
	 * Announces the entity about to run and waits for one reply; the reply is parsed but nothing
	 * is returned.
	 */
	public void sendCurrentEntity(String entityID)
	{
		// send current entity request.
		XmlElement xmlElement = new Xml("debug_request");
		xmlElement.addAttribute("command", "SEND_CURRENT_ENTITY");
		xmlElement.addAttribute("process_id", runtimeProperties.getDebugProgramID());
		xmlElement.addAttribute("session_id", sessionID);
		xmlElement.addAttribute("entity_id", entityID);

		sendData(xmlElement.toString());

		// wait for response
		String retData = readData();
		if (retData != null && retData.length() > 0)
		{
			XmlElement xmlResponse = new XmlParser().parse(retData);
			if (xmlResponse != null)
			{
				xmlResponse.getAttributeValue("success_flag");
			}
		}
	}

	/**
	 * Blocks until the server answers GO for this entity, checking once a second. It returns true
	 * on every exit: a match, a missing session or a caught exception.
	 */
	public boolean currentEntityReady(String entityID)
	{
		// send check entity request.
		XmlElement xmlElement = new Xml("debug_request");
		xmlElement.addAttribute("command", "CHECK_ENTITY_EXECUTE");
		xmlElement.addAttribute("process_id", runtimeProperties.getDebugProgramID());
		xmlElement.addAttribute("session_id", sessionID);
		xmlElement.addAttribute("entity_id", entityID);

		boolean bRet = false;
		while (!bRet)
		{
			try
			{
				if (sessionID == null || sessionID.length() == 0)
				{
					// skip if no session exist.
					bRet = true;
					break;
				}

				// send check entity request.
				sendData(xmlElement.toString());

				String retData = readData();
				if (retData != null && retData.length() > 0)
				{
					XmlElement xmlResponse = new XmlParser().parse(retData);
					if (xmlResponse != null)
					{
						String resProcessID = xmlResponse.getAttributeValue("process_id");
						String resSessionID = xmlResponse.getAttributeValue("session_id");
						String resEntityID = xmlResponse.getAttributeValue("entity_id");
						String executeFlag = xmlResponse.getAttributeValue("execute_flag");
						// A reply counts only when the process id, session id and entity id all
						// match this request and execute_flag is "GO"; anything else leads to
						// another try after one second.
						if (resProcessID.equals(runtimeProperties.getDebugProgramID()) && resSessionID.equals(sessionID) &&
							entityID.equals(resEntityID) && "GO".equals(executeFlag))
						{
							bRet = true;
							break;
						}
					}
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				bRet = true;
			}

			if (!bRet)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		return bRet;
	}

	/**
	 * The data must parse as XML. It is attached as a child of a SEND_VARIABLE_DATA request, and
	 * no reply is read.
	 */
	public void sendVariable(String data)
	{
		if (data == null || data.trim().length() <= 0)
		{
			return;
		}

		XmlElement xmlVariableData = new XmlParser().parse(data);
		if (xmlVariableData == null)
		{
			return;
		}

		// send variable request.
		XmlElement xmlElement = new Xml("debug_request");
		xmlElement.addAttribute("command", "SEND_VARIABLE_DATA");
		xmlElement.addAttribute("process_id", runtimeProperties.getDebugProgramID());
		xmlElement.addAttribute("session_id", sessionID);

		xmlElement.addChild(xmlVariableData);

		sendData(xmlElement.toString());
	}

	private void sendData(String msg)
	{
		if (outputStream == null || msg == null)
		{
			return;
		}

		try
		{
			byte[] msgBytes = msg.getBytes();
			// The header is "SLENGTH=" followed by the body's byte count padded to 12 characters;
			// readData() reads back a 20-byte header, which matches 8 + 12.
			String header = "SLENGTH=" + StringUtil.pad(msgBytes.length, " ", 12);

			outputStream.write(header.getBytes());
			outputStream.write(msgBytes);
			outputStream.flush();
		} catch (Exception exception) {
			// A failed send ends the session, so callers stop waiting for replies.
			sessionID = null;
		}
	}

	private String readData()
	{
		if (inputStream == null)
		{
			return "";
		}

		int len = 0;
		StringBuffer ret = new StringBuffer();
		try
		{
			byte[] arrHeader = new byte[20];
			// Reads until the whole header is in, and the text after "=" is the body
			// length. A missing, zero or non-numeric count gives an empty result.
			len = 0;
			int n;
			while (len < arrHeader.length && (n = inputStream.read(arrHeader, len, arrHeader.length - len)) > 0)
			{
				len += n;
			}

			int totalByte = -1;
			if (len > 0)
			{
				String headerText = new String(arrHeader, 0, len);
				headerText = headerText.substring(headerText.indexOf("=") + 1).trim();
				try
				{
					totalByte = Integer.parseInt(headerText);
				} catch (NumberFormatException e) {
				}
				if (totalByte > 0)
				{
					int totalRead = 0;
					int readLen = 0;
					byte[] arr = new byte[1024];

					// Each read asks for no more than remains, so a 2500-byte body is read in
					// requests of at most 1024, 1024 and 452 bytes.
					readLen = ((totalByte < arr.length) ? totalByte : arr.length);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					while ((len = inputStream.read(arr, 0, readLen)) > 0)
					{
						// Chunks are collected and decoded together with the default charset.
						body.write(arr, 0, len);
						totalRead += len;

						readLen = ((totalByte - totalRead < arr.length) ? totalByte - totalRead : arr.length);

						if (totalRead >= totalByte)
						{
							break;
						}
					}
					ret.append(new String(body.toByteArray()));
				}
			}
		}
		catch (Exception exception)
		{
			// A failed read also ends the session, as in sendData().
			sessionID = null;
			System.out.println("============== JasDebugSession ==============");
			exception.printStackTrace();
		}

		// Empty when there is no stream, no valid length or a read error.
		return ret.toString();
	}

}
