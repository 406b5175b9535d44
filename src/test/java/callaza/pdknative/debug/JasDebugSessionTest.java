/*
 * Runs JasDebugSession against a local DebugHost that answers each request with the next reply
 * queued for its command. The first test queues replies, drives the session from start to close,
 * then pulls the command names out of the recorded requests to check their order and contents. The
 * second test runs with no debug host set.
 */
package callaza.pdknative.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import callaza.jas.JasRuntimeProperties;
import debugger.DebugHost;

/**
 * A debug session as a program runs it, against the debugger stand-in in stubs/debugger.
 */
public class JasDebugSessionTest
{
	/**
	 * The session_id matches the S1 that the START reply gives the session.
	 */
	private static final String IDS = "process_id=\"P1\" session_id=\"S1\"";

	@Test(timeout = 20000)
	public void sessionStopsAtBreakPointsAndStopsOnce() throws Exception
	{
		try (DebugHost host = new DebugHost())
		{
			JasRuntimeProperties props = new JasRuntimeProperties();
			props.setDebugHost("127.0.0.1");
			props.setDebugPort(host.getPort());
			props.setDebugProgram("P1", "Program one");
			host.reply("START", "<debug_response session_id=\"S1\"><break_points>"
				+ "<break_point entity_id=\"E2\"/></break_points></debug_response>");
			host.reply("SEND_CURRENT_ENTITY", "<debug_response success_flag=\"true\"/>");
			// WAIT comes before GO, so the session has to ask a second time, which is why two
			// CHECK_ENTITY_EXECUTE requests are expected.
			host.reply("CHECK_ENTITY_EXECUTE", "<debug_response " + IDS + " entity_id=\"E2\" execute_flag=\"WAIT\"/>");
			host.reply("CHECK_ENTITY_EXECUTE", "<debug_response " + IDS + " entity_id=\"E2\" execute_flag=\"GO\"/>");
			host.reply("STOP", "<debug_response " + IDS + " success_flag=\"true\"/>");

			JasDebugSession session = new JasDebugSession(props);
			session.startDebug();
			// E1 is not among the START reply's break points, so it is skipped, while E2 is one.
			assertTrue(session.skipEntity("E1"));
			assertFalse(session.skipEntity("E2"));
			session.sendCurrentEntity("E2");
			assertTrue(session.currentEntityReady("E2"));
			session.sendVariable("<variables><variable name=\"x\">1</variable></variables>");
			session.closeDebug();
			assertTrue(session.isClosed());
			// The host counts closed connections, so this shows that closeDebug dropped the
			// socket.
			assertTrue(host.awaitClosedConnection(5000));

			List<String> requests = host.requests();
			List<String> commands = new ArrayList<String>();
			// The requests are kept in arrival order, so the commands come out in the order they
			// were sent.
			Matcher m = Pattern.compile("command=\"(\\w+)\"").matcher(requests.toString());
			while (m.find())
				commands.add(m.group(1));
			assertEquals("[START, SEND_CURRENT_ENTITY, CHECK_ENTITY_EXECUTE, CHECK_ENTITY_EXECUTE, SEND_VARIABLE_DATA, STOP]",
				commands.toString());
			assertTrue(requests.get(0).contains("process_name=\"Program one\""));
			// Index 4 is the SEND_VARIABLE_DATA request.
			assertTrue(requests.get(4).contains("session_id=\"S1\""));
			assertTrue(requests.get(4).contains("<variable name=\"x\">1</variable>"));
		}
	}

	@Test(timeout = 5000)
	public void withoutDebugHostEveryEntityRuns()
	{
		// Without a debug host, E2 is skipped and counts as ready.
		JasDebugSession session = new JasDebugSession(new JasRuntimeProperties());
		session.startDebug();
		assertTrue(session.skipEntity("E2"));
		assertTrue(session.currentEntityReady("E2"));
		session.closeDebug();
	}
}
