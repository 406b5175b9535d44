/*
 * Starts Jetty once for the class on a free loopback port, with HTTP sessions and a flex session
 * listener. BlazeDS's broker is mapped under /jas/messagebroker, and its configuration exposes
 * Service as destination "jas". Tests call Service through AMF connections: echo returns rows
 * derived from the request's rows, and visit counts calls in the caller's flex session. Each
 * connection is set up with a serialization context that allows the jas flex classes, so requests
 * and responses travel as those holder types.
 */
package callaza.jas.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.HttpFlexSession;
import flex.messaging.MessageBrokerServlet;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The flex holders as a BlazeDS remoting destination takes and returns them: Jetty runs BlazeDS's
 * MessageBrokerServlet (src/test/resources/flex/*-config.xml), BlazeDS's AMFConnection calls it.
 */
public class FlexRemotingTest {
	private static Server server;
	private static String url;

	/** The remoting destination "jas". */
	public static class Service {
		/**
		 * For each request row, adds an output row with the name upper-cased and total = qty ×
		 * price. The response code is 0 when price is positive and 1000 otherwise, and the message
		 * joins category, request id and "who" with "/".
		 */
		public FlexServiceResponseData echo(FlexServiceRequestData req) {
			FlexServiceResponseData rep = new FlexServiceResponseData();
			FlexServiceDataList items = req.getList("items");
			FlexServiceDataList rows = new FlexServiceDataList();
			while(items.nextRow()) {
				// addRow appends an empty row and nextRow moves the cursor onto it, so setData
				// writes into the new row.
				rows.addRow();
				rows.nextRow();
				rows.setData("name", items.getString("name").toUpperCase());
				// "price" arrives as the string "3" and getInteger converts it.
				rows.setData("total", items.getInteger("qty") * req.getInteger("price"));
			}
			rep.setData("rows", rows);
			rep.setResponseCode(req.getInteger("price") > 0 ? 0 : 1000);
			rep.setMessage(req.getBizCategory() + "/" + req.getRequestID() + "/" + req.getString("who"));
			return rep;
		}

		public FlexServiceResponseData visit(FlexServiceRequestData req) {
			// Reads the session before writing to it, so the first call sees no values: an empty
			// name, false, and the -1 default.
			iFlexSession ses = req.getSession();
			int n = ses.getInteger("visits", 0) + 1;
			FlexServiceResponseData rep = new FlexServiceResponseData();
			rep.setResponseCode(n);
			rep.setMessage(ses.getString("who") + "," + ses.getBoolean("seen") + "," + ses.getDouble("rate", -1));
			ses.setData("visits", n);
			// Only the first call stores values; later calls keep reporting the name from that
			// first call.
			if(n == 1) {
				ses.setData("who", req.getString("who"));
				ses.setData("seen", Boolean.TRUE);
				ses.setData("rate", 2.5);
			}
			return rep;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 picks a free port; the real one is read from getLocalPort after start.
		connector.setPort(0);
		server.addConnector(connector);
		// SESSIONS turns on HTTP sessions, which HttpFlexSession builds on to keep one flex
		// session per client.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/jas");
		context.addEventListener(new HttpFlexSession());
		ServletHolder broker = new ServletHolder(new MessageBrokerServlet());
		broker.setInitParameter("services.configuration.file", "classpath:/flex/services-config.xml");
		// Init order 1 makes the broker load its configuration when the server starts, before the
		// first call arrives.
		broker.setInitOrder(1);
		context.addServlet(broker, "/messagebroker/*");
		server.setHandler(context);
		server.setStopTimeout(2000);
		server.start();
		// Built only after start, because the local port is known only then.
		url = "http://127.0.0.1:" + connector.getLocalPort() + "/jas/messagebroker/amf";
	}

	@AfterClass
	public static void stop() throws Exception {
		if(server != null) server.stop();
	}

	private static FlexServiceRequestData request(String who) {
		FlexServiceRequestData req = new FlexServiceRequestData();
		req.setBizCategory("order");
		req.setRequestID("R7");
		req.setData("who", who);
		return req;
	}

	/** As AMFConnection.connect(url), with the holders allowed in the response (read on this thread). */
	private static AMFConnection connect() throws Exception {
		SerializationContext ctx = new SerializationContext();
		// Missing types become generic AS objects, and collections and maps use the legacy forms
		// on both sides of the call.
		ctx.createASObjectForMissingType = true;
		ctx.legacyCollection = true;
		ctx.legacyMap = true;
		ClassDeserializationValidator validator = new ClassDeserializationValidator();
		// Only classes in the callaza.jas.flex package may be created when the response is read.
		validator.addAllowClassPattern("callaza\\.jas\\.flex\\..*");
		ctx.setDeserializationValidator(validator);
		SerializationContext.setSerializationContext(ctx);
		AMFConnection con = new AMFConnection();
		con.connect(url, ctx);
		return con;
	}

	private static FlexServiceResponseData call(AMFConnection con, String op, FlexServiceRequestData req) throws Exception {
		// "jas." + op addresses operation op of the destination "jas".
		return (FlexServiceResponseData)con.call("jas." + op, req);
	}

	/** The request's values and rows reach the method; code, message and rows come back. */
	@Test(timeout = 30000)
	public void remotingCallCarriesHolders() throws Exception {
		FlexServiceRequestData req = request("kim");
		req.setData("price", "3");
		FlexServiceDataList items = new FlexServiceDataList();
		// Both rows are added first; each nextRow then moves the cursor to the next one for
		// writing.
		items.addRow();
		items.addRow();
		items.nextRow();
		items.setData("name", "pen");
		items.setData("qty", 2);
		items.nextRow();
		items.setData("name", "ink");
		// qty is a long here and an int in the first row; the server reads both through
		// getInteger.
		items.setData("qty", 5L);
		// Sends the raw row list rather than the cursor object.
		req.setData("items", items.getDataList());
		AMFConnection con = connect();
		try {
			FlexServiceResponseData rep = call(con, "echo", req);
			assertEquals(0, rep.getResponseCode());
			assertEquals("order/R7/kim", rep.getMessage());
			FlexServiceDataList out = rep.getList("rows");
			assertTrue(out.nextRow());
			assertEquals("PEN", out.getString("name"));
			// 2 × 3 = 6 for the first row and 5 × 3 = 15 for the second, read back as a long.
			assertEquals(6, out.getInteger("total"));
			assertTrue(out.nextRow());
			assertEquals("INK", out.getString("name"));
			assertEquals(15L, out.getLong("total"));
			assertFalse(out.nextRow());
		} finally {
			con.close();
		}
	}

	/** getSession() in the call is the caller's session, kept between its calls only. */
	@Test(timeout = 30000)
	public void sessionIsKeptBetweenCalls() throws Exception {
		AMFConnection a = connect();
		// A second connection, so it gets its own HTTP session.
		AMFConnection b = connect();
		try {
			FlexServiceResponseData first = call(a, "visit", request("lee"));
			assertEquals(1, first.getResponseCode());
			// The first visit finds an empty session: count 1, empty name, false, and the -1.0
			// default.
			assertEquals(",false,-1.0", first.getMessage());
			FlexServiceResponseData second = call(a, "visit", request("park"));
			assertEquals(2, second.getResponseCode());
			// Connection a sees the count and the values stored by its own first call; the new
			// name sent now is not stored.
			assertEquals("lee,true,2.5", second.getMessage());
			// Connection b starts its own session at 1.
			assertEquals(1, call(b, "visit", request("choi")).getResponseCode());
		} finally {
			a.close();
			b.close();
		}
	}
}
