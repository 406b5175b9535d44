/*
 * Starts a Jetty test server once for the class, with a config that maps /report.do to
 * Report.excel in this package. Report builds a one-column Excel grid from the "item" request
 * parameter and sends it as a named download. The test fetches the response and opens the bytes
 * with POI.
 */
package callaza.jas.grid;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import callaza.jas.http.HttpRequest;
import callaza.jas.http.HttpResponse;
import callaza.jas.http.JasHttpServlet;
import callaza.jas.http.JettyTestServer;

/** A grid sent as a download through the dispatcher. */
public class ExcelDownloadTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static JettyTestServer server;

	public static class Report extends JasHttpServlet {
		public void excel(HttpRequest req, HttpResponse rep) throws Exception {
			// Created without a file path, so the config below gives the upload temp directory.
			iGrid grid = GridHandler.create(req.getRuntimeProperties(), GridHandler.EXCEL);
			GridHeader header = new GridHeader();
			header.setColumn(0, "item");
			grid.setHeader(header);
			// Grid row 0 is written below the header, so it appears as sheet row 1.
			grid.setCell(0, 0, req.getString("item"));
			rep.out("report.xlsx", grid);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// ExcelDownloadTest$Report is the nested class's binary name, resolved against the package
		// attribute.
		server = JettyTestServer.startShop(tmp.getRoot(), "<system><upload><temp>${jas.home}/temp</temp></upload></system>", "",
				"<servlet_url_list url-prefix=\"\" package=\"callaza.jas.grid\">"
				+ "<servlet_url servlet=\"ExcelDownloadTest$Report\" method=\"excel\">/report.do</servlet_url></servlet_url_list>");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void sendsTheWorkbookAsAnAttachment() throws Exception {
		JettyTestServer.Reply reply = server.get("/report.do?item=bolt");
		assertEquals("attachment; filename=report.xlsx", reply.header("Content-Disposition"));
		// Content-Length must equal the number of body bytes received.
		assertEquals(String.valueOf(reply.bytes.length), reply.header("Content-Length"));
		Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(reply.bytes)).getSheetAt(0);
		assertEquals("item", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("bolt", sheet.getRow(1).getCell(0).getStringCellValue());
	}
}
