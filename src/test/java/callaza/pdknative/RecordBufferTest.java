/*
 * Tests the pdknative record reader and writer classes. ReadBuffer parses a string and
 * FileReadBuffer a file into records whose fields are named by registerColumn, in a fixed-width or
 * delimited layout, read by line or as one stream, and optionally as key=value pairs. Every reader
 * is fully configured before its first Next or column read. A round-trip helper writes records
 * with WriteBuffer in each layout and reads them back with the same settings. Timeouts stop a
 * reader that never reaches its end from hanging the run.
 */
package callaza.pdknative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ReadBuffer, FileReadBuffer and WriteBuffer as a program built on the framework calls them.
 */
public class RecordBufferTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Registers up to three string columns in order; delimited layouts pass a length of 0 because
	 * the delimiter ends each field.
	 */
	private static void columns(ReadBuffer rb, int... lengths)
	{
		String[] names = { "name", "qty", "price" };
		for (int i = 0; i < lengths.length; i++)
			rb.registerColumn(names[i], names[i], iDataType.STRING_TYPE, lengths[i]);
	}

	@Test(timeout = 10000)
	public void readBufferSplitsTextRecords()
	{
		// by line, fixed widths (bytes), trimmed on both sides
		ReadBuffer rb = new ReadBuffer("abc  12\nxy    7");
		rb.setContentType(ReadBuffer.TEXT_FILE_TYPE);
		rb.setDataLayoutType(ReadBuffer.FIXED_LENGTH_TYPE);
		rb.setTextByLine(true);
		rb.setTrimOption(ReadBuffer.BOTH_TRIM);
		columns(rb, 5, 2);
		// The first column read loads the first record without a Next, and the following Next
		// moves on to the second.
		assertEquals("abc", rb.getColumnValueString("name"));
		assertEquals(12, rb.getColumnValueInteger("qty"));
		assertTrue(rb.Next());
		assertEquals("xy", rb.getColumnValueString("name"));
		assertEquals(7, rb.getColumnValueInteger("qty"));
		assertFalse(rb.HasNext());

		// by line, key=value in any order; an absent key gives ""
		rb = new ReadBuffer("name=a;qty=1\nqty=2;name=b;other=x\nname=c");
		rb.setContentType(ReadBuffer.TEXT_FILE_TYPE);
		rb.setDataLayoutType(ReadBuffer.VARIABLE_LENGTH_TYPE);
		rb.setTextByLine(true);
		// Fields are matched to columns by key, so order doesn't matter and the unknown key other
		// is dropped.
		rb.setKeyValueFlag(true);
		rb.setDelimiter(";");
		columns(rb, 0, 0);
		StringBuilder got = new StringBuilder();
		// Here the loop starts with Next and still gets all three lines, the third with no qty.
		while (rb.Next())
			got.append(rb.getColumnValueString("name")).append(rb.getColumnValueString("qty")).append(' ');
		assertEquals("a1 b2 c ", got.toString());

		// records split by the loop delimiter, fields by the delimiter; left trim keeps the right side
		rb = new ReadBuffer(" 1, a |2,b");
		rb.setContentType(ReadBuffer.TEXT_FILE_TYPE);
		rb.setDataLayoutType(ReadBuffer.VARIABLE_LENGTH_TYPE);
		rb.setLoopDelimiter("|");
		rb.setDelimiter(",");
		rb.setTrimOption(ReadBuffer.LEFT_TRIM);
		columns(rb, 0, 0);
		assertTrue(rb.Next());
		assertEquals(1, rb.getColumnValueInteger("name"));
		assertEquals("a ", rb.getColumnValueString("qty"));
		assertTrue(rb.Next());
		assertEquals("b", rb.getColumnValueString("qty"));
		assertFalse(rb.Next());
	}

	@Test(timeout = 10000)
	public void readBufferSplitsBinaryRecords()
	{
		// back-to-back fixed records: no empty record after the last one
		ReadBuffer rb = new ReadBuffer("0001abc0002def");
		rb.setDataLayoutType(ReadBuffer.FIXED_LENGTH_TYPE);
		columns(rb, 4, 3);
		assertTrue(rb.Next());
		assertEquals(1L, rb.getColumnValueLong("name"));
		assertTrue(rb.Next());
		assertEquals("def", rb.getColumnValueString("qty"));
		assertFalse(rb.Next());
		// Reading past the end closes the reader.
		assertTrue(rb.isClosed());

		// each record takes as many fields as there are columns, up to the end of the stream
		rb = new ReadBuffer("a|b|c|d|e|f");
		rb.setDataLayoutType(ReadBuffer.VARIABLE_LENGTH_TYPE);
		rb.setDelimiter("|");
		columns(rb, 0, 0);
		assertTrue(rb.Next());
		assertEquals("ab", rb.getColumnValueString("name") + rb.getColumnValueString("qty"));
		assertTrue(rb.Next());
		assertEquals("cd", rb.getColumnValueString("name") + rb.getColumnValueString("qty"));
		assertTrue(rb.Next());
		assertEquals("ef", rb.getColumnValueString("name") + rb.getColumnValueString("qty"));
		assertFalse(rb.Next());
	}

	@Test(timeout = 10000)
	public void readBufferKeepsAFieldPastTheFirstKilobyteWhole()
	{
		// A 1030-character field reaches past the first kilobyte.
		String longName = new String(new char[1030]).replace('\0', 'n');
		ReadBuffer rb = new ReadBuffer("a|" + longName + "|b|c");
		rb.setDataLayoutType(ReadBuffer.VARIABLE_LENGTH_TYPE);
		rb.setDelimiter("|");
		columns(rb, 0, 0);
		assertTrue(rb.Next());
		assertEquals(longName, rb.getColumnValueString("qty"));
		assertTrue(rb.Next());
		assertEquals("bc", rb.getColumnValueString("name") + rb.getColumnValueString("qty"));
		assertFalse(rb.Next());
	}

	/** A record, and a character in it, crossing the end of the first 400 KB read stays whole. */
	@Test(timeout = 10000)
	public void fileReadBufferKeepsARecordPastTheFirstReadWhole() throws Exception
	{
		// "a|" takes 2 bytes and the n's 409597, so the last character starts at byte 409599, one
		// before the 400 KB mark at 409600, and its multibyte encoding crosses that mark.
		String longName = new String(new char[400 * 1024 - 3]).replace('\0', 'n') + "\uAC00";
		String path = tmp.getRoot() + "/long.txt";
		WriteBuffer.writeAllString(path, false, "a|" + longName + "|b|c|");
		FileReadBuffer rb = new FileReadBuffer(path);
		// The binary content type reads the file as a byte stream instead of by line.
		rb.setContentType(FileReadBuffer.BINARY_FILE_TYPE);
		rb.setDataLayoutType(FileReadBuffer.VARIABLE_LENGTH_TYPE);
		rb.setDelimiter("|");
		rb.registerColumn("id", "id", iDataType.STRING_TYPE, 0);
		rb.registerColumn("name", "name", iDataType.STRING_TYPE, 0);
		assertTrue(rb.Next());
		assertEquals(longName, rb.getColumnValueString("name"));
		assertTrue(rb.Next());
		assertEquals("bc", rb.getColumnValueString("id") + rb.getColumnValueString("name"));
		assertFalse(rb.Next());
		rb.close();
	}

	/** Writes three records with WriteBuffer and reads them back with FileReadBuffer in the same layout. */
	private void roundTrip(int contentType, int layout, boolean byLine, String delimiter, boolean keyValue) throws Exception
	{
		// Each layout gets a fresh file.
		String path = tmp.newFile().getPath();
		WriteBuffer wb = new WriteBuffer(path);
		wb.setContentType(contentType);
		wb.setDataLayoutType(layout);
		wb.setTextByLine(byLine);
		wb.setDelimiter(delimiter);
		wb.setKeyValueFlag(keyValue);
		// a third record past the end of the first read, and a whole amount in the fixed DOUBLE column
		String[][] records = { { "abc", "42", "1.5" }, { "xy", "7", "2.25" }, { "z", "3", "8" } };
		for (String[] r : records)
		{
			// The columns are registered again with each record's values, and write then emits
			// that record; every width is 5.
			wb.registerColumn("name", iDataType.STRING_TYPE, 5, r[0]);
			wb.registerColumn("qty", iDataType.INTEGER_TYPE, 5, r[1]);
			wb.registerColumn("price", iDataType.DOUBLE_TYPE, 5, r[2]);
			wb.write();
		}
		wb.close();
		// In fixed layout abc is padded right to 5, 42 is zero-padded left to 00042, and 1.5
		// becomes 1.500, five characters.
		if (layout == WriteBuffer.FIXED_LENGTH_TYPE)
			assertTrue(FileReadBuffer.readAllString(path).startsWith("abc  000421.500"));

		FileReadBuffer rb = new FileReadBuffer(new File(path));
		rb.setContentType(contentType);
		rb.setDataLayoutType(layout);
		rb.setTextByLine(byLine);
		rb.setDelimiter(delimiter);
		rb.setKeyValueFlag(keyValue);
		// Trimming both sides strips the padding, so name reads back as abc.
		rb.setTrimOption(FileReadBuffer.BOTH_TRIM);
		rb.registerColumn("name", "name", iDataType.STRING_TYPE, 5);
		rb.registerColumn("qty", "qty", iDataType.INTEGER_TYPE, 5);
		rb.registerColumn("price", "price", iDataType.DOUBLE_TYPE, 5);
		// The label names the failing combination in the assertion messages.
		String layoutName = contentType + "/" + layout + "/" + byLine;
		for (String[] r : records)
		{
			assertTrue(layoutName, rb.HasNext());
			assertTrue(layoutName, rb.Next());
			assertEquals(layoutName, r[0], rb.getColumnValueString("name"));
			assertEquals(layoutName, Integer.parseInt(r[1]), rb.getColumnValueInteger("qty"));
			assertEquals(layoutName, Double.parseDouble(r[2]), rb.getColumnValueDouble("price"), 0);
		}
		// Exactly three records come back.
		assertFalse(layoutName, rb.Next());
		rb.close();
	}

	@Test(timeout = 10000)
	public void writeBufferReadsBackThroughFileReadBuffer() throws Exception
	{
		// Six combinations: text fixed by line, text key=value delimited by line, text fixed and
		// text delimited as a stream, then binary fixed and binary delimited.
		roundTrip(WriteBuffer.TEXT_FILE_TYPE, WriteBuffer.FIXED_LENGTH_TYPE, true, null, false);
		roundTrip(WriteBuffer.TEXT_FILE_TYPE, WriteBuffer.VARIABLE_LENGTH_TYPE, true, ",", true);
		roundTrip(WriteBuffer.TEXT_FILE_TYPE, WriteBuffer.FIXED_LENGTH_TYPE, false, null, false);
		roundTrip(WriteBuffer.TEXT_FILE_TYPE, WriteBuffer.VARIABLE_LENGTH_TYPE, false, "|", false);
		roundTrip(WriteBuffer.BINARY_FILE_TYPE, WriteBuffer.FIXED_LENGTH_TYPE, false, null, false);
		roundTrip(WriteBuffer.BINARY_FILE_TYPE, WriteBuffer.VARIABLE_LENGTH_TYPE, false, "|", false);
	}

	@Test(timeout = 10000)
	public void fileEndingOnADelimiterHasNoEmptyLastRecord() throws Exception
	{
		String path = tmp.getRoot() + "/one.txt";
		// The file ends on a delimiter after Kim; with two columns that closes the record and must
		// not start another one.
		WriteBuffer.writeAllString(path, false, "01|Kim|");
		for (int contentType : new int[] { FileReadBuffer.TEXT_FILE_TYPE, FileReadBuffer.BINARY_FILE_TYPE })
		{
			FileReadBuffer rb = new FileReadBuffer(path);
			rb.setContentType(contentType);
			rb.setDataLayoutType(FileReadBuffer.VARIABLE_LENGTH_TYPE);
			rb.setTextByLine(false);
			rb.setDelimiter("|");
			rb.registerColumn("id", "id", iDataType.STRING_TYPE, 2);
			rb.registerColumn("name", "name", iDataType.STRING_TYPE, 3);
			assertTrue(rb.Next());
			assertEquals("01Kim", rb.getColumnValueString("id") + rb.getColumnValueString("name"));
			// No empty second record follows the final |.
			assertFalse(rb.Next());
			rb.close();
		}
	}

	@Test
	public void wholeFileReadAndWrite() throws Exception
	{
		String path = tmp.getRoot() + "/all.txt";
		WriteBuffer.writeAllString(path, false, "one\n");
		// true appends to the file; false overwrites it.
		WriteBuffer.writeAllString(path, true, "two");
		assertEquals("one\ntwo", FileReadBuffer.readAllString(path));

		byte[] data = { 0, 1, (byte) 0xff, 10 };
		// Raw bytes, including 0 and 0xff, come back unchanged.
		WriteBuffer.writeAllStream(path, false, data);
		assertArrayEquals(data, FileReadBuffer.readAllStream(path));

		// A missing file reads as "" for text but null for bytes.
		assertEquals("", FileReadBuffer.readAllString(path + ".missing"));
		assertNull(FileReadBuffer.readAllStream(path + ".missing"));
	}
}
