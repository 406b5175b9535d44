package callaza.jas.grid;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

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
			iGrid grid = GridHandler.create(req.getRuntimeProperties(), GridHandler.EXCEL);
			GridHeader header = new GridHeader();
			header.setColumn(0, "item");
			grid.setHeader(header);
			grid.setCell(0, 0, req.getString("item"));
			rep.out("report.xlsx", grid);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		File home = tmp.getRoot();
		File config = JettyTestServer.write(new File(home, "jas.xml"), "<jas version=\"2.0.0\"><home>" + home + "</home>"
				+ "<system><upload><temp>${jas.home}/temp</temp></upload></system>"
				+ "<webapps default=\"shop\"><webapp name=\"shop\"><context path=\"shop\"/>"
				+ "<url-file-list><url-file name=\"main\" type=\"FILE\"><path>${jas.home}/url.xml</path></url-file></url-file-list>"
				+ "</webapp></webapps></jas>");
		JettyTestServer.write(new File(home, "url.xml"), "<jpdk_servlet_url><servlet_url_list url-prefix=\"\" package=\"callaza.jas.grid\">"
				+ "<servlet_url servlet=\"ExcelDownloadTest$Report\" method=\"excel\">/report.do</servlet_url>"
				+ "</servlet_url_list></jpdk_servlet_url>");
		JettyTestServer.write(new File(home, "web/WEB-INF/web.xml"), JettyTestServer.webXml(config, ""));
		server = new JettyTestServer(new File(home, "web"), "/shop").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void sendsTheWorkbookAsAnAttachment() throws Exception {
		JettyTestServer.Reply reply = server.get("/report.do?item=bolt");
		assertEquals("attachment; filename=report.xlsx", reply.header("Content-Disposition"));
		assertEquals(String.valueOf(reply.bytes.length), reply.header("Content-Length"));
		Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(reply.bytes)).getSheetAt(0);
		assertEquals("item", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("bolt", sheet.getRow(1).getCell(0).getStringCellValue());
	}
}
