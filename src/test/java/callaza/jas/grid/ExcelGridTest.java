/*
 * Loads a minimal config whose home and upload temp directory lie under a temporary folder. It
 * then reads workbooks built with POI through GridHandler (POI) and ExcelDocument (JXL), and
 * writes grids back out with both libraries. What was written is parsed again with
 * WorkbookFactory. Grid rows and columns are zero-based, and a written header occupies sheet row
 * 0.
 */
package callaza.jas.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.ConfigLoaderFactory;
import callaza.jas.db.DummyResultRow;
import callaza.jas.grid.excel.EXCEL_LIB_TYPE;
import callaza.jas.grid.excel.ExcelDocument;
import callaza.jas.grid.excel.POIExcelDocument;
import org.junit.rules.TemporaryFolder;

public class ExcelGridTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static JasRuntimeProperties rp;

	@BeforeClass
	public static void loadConfig() throws Exception {
		File config = tmp.newFile("jas.xml");
		Files.write(config.toPath(), ("<jas version='2.0.0'><home>" + tmp.getRoot() + "</home>"
				+ "<system><upload><temp>${jas.home}/temp</temp></upload></system></jas>").getBytes(StandardCharsets.UTF_8));
		ConfigLoaderFactory.init(config.getAbsolutePath());
		// Created after init so that it sees the config just loaded.
		rp = JasRuntimeProperties.createInstance();
	}

	/** Two sheets; the second holds text, a number, a boolean and a blank cell in row 1, and text in row 5. */
	private static File sample(String name, Workbook book) throws Exception {
		// A first sheet exists so that readers must select "data" by name; the JXL test reads this
		// first sheet.
		book.createSheet("first").createRow(0).createCell(0).setCellValue("other");
		Sheet sheet = book.createSheet("data");
		Row head = sheet.createRow(0);
		head.createCell(0).setCellValue("name");
		head.createCell(1).setCellValue("qty");
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue("bolt");
		row.createCell(1).setCellValue(42);
		// Column 3 is filled and column 2 left out, giving a gap in row 1; rows 2 to 4 are never
		// created.
		row.createCell(3).setCellValue(true);
		sheet.createRow(5).createCell(0).setCellValue("nut");
		File file = new File(tmp.getRoot(), name);
		FileOutputStream os = new FileOutputStream(file);
		book.write(os);
		os.close();
		return file;
	}

	@Test
	public void poiReadsXlsxAndXls() throws Exception {
		for (File file : Arrays.asList(sample("in.xlsx", new XSSFWorkbook()), sample("in.xls", new HSSFWorkbook()))) {
			POIExcelDocument grid = (POIExcelDocument) GridHandler.create(rp, GridHandler.EXCEL, file.getAbsolutePath());
			grid.setSheetName("data");
			// Rows 0, 1 and 5 exist, giving a row count of 3, while row 5 is still read by its
			// index below.
			assertEquals(3, grid.getRowCount());
			assertEquals(3, grid.getColumnCount());
			assertEquals("bolt", grid.getString(1, 0));
			assertEquals(42, grid.getInteger(1, 1));
			assertEquals(42.0, grid.getDouble(1, 1), 0);
			assertEquals("", grid.getString(1, 2));
			// The missing cell reads as "" and as the given default -1.
			assertEquals(-1, grid.getInteger(1, 2, -1));
			// A boolean cell is read as the text "true".
			assertEquals("true", grid.getString(1, 3));
			assertEquals("nut", grid.getString(5, 0));
		}
	}

	@Test
	public void poiReadsAnErrorCellAsBlank() throws Exception {
		Workbook book = new XSSFWorkbook();
		// A #DIV/0! error cell, expected to read as an empty string.
		book.createSheet("data").createRow(0).createCell(0).setCellErrorValue(FormulaError.DIV0.getCode());
		File file = new File(tmp.getRoot(), "error.xlsx");
		FileOutputStream os = new FileOutputStream(file);
		book.write(os);
		os.close();
		assertEquals("", GridHandler.create(rp, GridHandler.EXCEL, file.getAbsolutePath()).getString(0, 0));
	}

	@Test
	public void jxlReadsXls() throws Exception {
		File file = sample("jxl.xls", new HSSFWorkbook());
		// The JXL reader is given no sheet name and reads the first sheet, which has one row.
		iGrid grid = ExcelDocument.createInstance(rp, file.getAbsolutePath(), EXCEL_LIB_TYPE.JXL);
		assertEquals("other", grid.getString(0, 0));
		assertEquals(1, grid.getRowCount());
	}

	/** Writes a header and two rows, one set by cell and one imported from a result; the header's third column has no cells. */
	private static byte[] write(iGrid grid) {
		GridHeader header = new GridHeader();
		header.setColumn(0, "name");
		header.setColumn(1, "qty");
		header.setColumn(2, "note");
		header.setColumnWidth(0, 5000);
		grid.setHeader(header);
		// A one-row result: nextRow is true on the first call and false afterwards, and getString
		// gives "nut" for NAME and "7" for any other column.
		grid.importData(new DummyResultRow() {
			boolean read = false;
			public ArrayList getColumnList() { return new ArrayList(Arrays.asList("NAME", "QTY")); }
			public boolean nextRow() { return !read && (read = true); }
			public String getString(String column) { return "NAME".equals(column) ? "nut" : "7"; }
		});
		// Imported data filled grid row 0, so row 1 comes after it.
		grid.setCell(1, 0, "bolt");
		grid.setCell(1, 1, 42);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		grid.out(bos);
		return bos.toByteArray();
	}

	private static void assertWritten(byte[] bytes, boolean xls) throws Exception {
		Workbook book = WorkbookFactory.create(new ByteArrayInputStream(bytes));
		// A path ending in .xls gives an HSSF workbook; a grid with no path gives xlsx.
		assertEquals(xls, book instanceof HSSFWorkbook);
		Sheet sheet = book.getSheetAt(0);
		assertEquals("name", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("qty", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("nut", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("7", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("bolt", sheet.getRow(2).getCell(0).getStringCellValue());
		// The number 42 comes back as a text cell "42".
		assertEquals("42", sheet.getRow(2).getCell(1).getStringCellValue());
		// The header's third column gives an empty text cell in the data row.
		assertEquals("", sheet.getRow(2).getCell(2).getStringCellValue());
	}

	/** Header columns set out of order, with a gap, and one set twice. */
	@Test
	public void headerColumnsSetInAnyOrder() throws Exception {
		GridHeader header = new GridHeader();
		header.setColumn(2, "note");
		header.setColumn(0, "name");
		// Setting column 0 twice keeps the last name, "item".
		header.setColumn(0, "item");
		iGrid grid = GridHandler.create(rp, GridHandler.EXCEL, new File(tmp.getRoot(), "gaps.xlsx").getPath());
		grid.setHeader(header);
		grid.setCell(0, 2, "x");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		grid.out(bos);
		Row head = WorkbookFactory.create(new ByteArrayInputStream(bos.toByteArray())).getSheetAt(0).getRow(0);
		assertEquals("item", head.getCell(0).getStringCellValue());
		// Column 1 was never named, so the header row has no cell there.
		assertNull(head.getCell(1));
		assertEquals("note", head.getCell(2).getStringCellValue());
	}

	@Test
	public void poiAndJxlWriteWhatReadsBack() throws Exception {
		// Written to an .xls path with POI, then read back as HSSF.
		assertWritten(write(GridHandler.create(rp, GridHandler.EXCEL, new File(tmp.getRoot(), "out.xls").getPath())), true);
		assertWritten(write(GridHandler.create(rp, GridHandler.EXCEL)), false);
		// The grid created without a path uses the temp directory, which must then hold exactly
		// one file.
		assertTrue(new File(tmp.getRoot(), "temp").list().length == 1);
		// The JXL writer with an .xls path must give the same cells as the POI writer.
		assertWritten(write(ExcelDocument.createInstance(rp, new File(tmp.getRoot(), "jxl-out.xls").getPath(),
				EXCEL_LIB_TYPE.JXL)), true);
	}
}
