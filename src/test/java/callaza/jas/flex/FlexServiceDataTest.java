/*
 * Each test builds its own FlexServiceData and shares nothing with the others. The first test
 * checks typed getters converting stored values or returning defaults. The second checks that
 * import and export copy maps. The third walks FlexServiceDataList cursors over a row list stored
 * in the data.
 */
package callaza.jas.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The typed getters and setters of FlexServiceData and FlexServiceDataList, importData/exportData. */
public class FlexServiceDataTest {

	@Test
	public void typedGettersConvertOrFallBackToDefaults() {
		FlexServiceData d = new FlexServiceData();
		Calendar day = Calendar.getInstance();
		d.setData("n", "42");
		d.setData("x", "4.5");
		d.setData("bad", "abc");
		d.setData("f", 3.9);
		d.setData("flag", "TRUE");
		d.setData("day", day);
		d.setData("when", (Long)null);
		// importData stores a Date, which getDate later returns as a Calendar with the same
		// millis.
		d.importData(Collections.singletonMap("date", new Date(1000L)));

		assertEquals(42, d.getInteger("n"));
		assertEquals(42L, d.getLong("n"));
		// 3.9 is truncated to 3 for getInteger, while getString gives "3.9".
		assertEquals(3, d.getInteger("f"));
		assertEquals("3.9", d.getString("f"));
		assertEquals(4.5, d.getDouble("x"), 0);
		assertEquals(4.5f, d.getFloat("x"), 0);
		// "4.5" is not an integer, so the given default -1 is returned.
		assertEquals(-1, d.getInteger("x", -1));
		// Without a default, an unparsable value gives Integer.MIN_VALUE; a null value gives
		// Long.MIN_VALUE and a null key Float.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, d.getInteger("bad"));
		assertEquals(Long.MIN_VALUE, d.getLong("when"));
		assertEquals(7.0, d.getDouble("bad", 7.0), 0);
		assertEquals(Float.MIN_VALUE, d.getFloat(null), 0);
		// A missing key gives "" unless a default is passed.
		assertEquals("", d.getString("none"));
		assertEquals("dflt", d.getString("none", "dflt"));
		assertTrue(d.getBoolean("flag"));
		// "42" is not a boolean text and reads as false.
		assertFalse(d.getBoolean("n"));
		// A stored Calendar comes back as the same object.
		assertSame(day, d.getDate("day"));
		assertEquals(1000L, d.getDate("date").getTimeInMillis());
		assertNull(d.getDate("n"));
		// A value that is not a list gives a list with no rows.
		assertFalse(d.getList("n").nextRow());
		assertEquals(7, d.size());

		// Setting a null map empties the data, so getters fall back to defaults and export is
		// empty.
		d.setData((HashMap)null);
		assertEquals(5, d.getInteger("n", 5));
		assertEquals(0, d.size());
		assertTrue(d.exportData().isEmpty());
	}

	@Test
	public void importCopiesEntriesAndExportTurnsNullIntoEmpty() {
		FlexServiceData d = new FlexServiceData();
		d.setData("a", "old");
		d.setData("c", "keep");
		Map in = new HashMap();
		in.put("a", 1);
		in.put("b", null);
		// "a" is overwritten, "b" is added with a null value, and "c" is kept; importing null
		// changes nothing.
		d.importData(in);
		d.importData(null);
		// Changing the source map after import doesn't reach d, so import copied the entries.
		in.put("z", 9);

		Map out = d.exportData();
		assertEquals(3, out.size());
		assertEquals(1, out.get("a"));
		// Export turns the null value into "".
		assertEquals("", out.get("b"));
		assertEquals("keep", out.get("c"));
		out.put("q", 2);
		// Adding to the exported map leaves d at 3 entries.
		assertEquals(3, d.size());
	}

	@Test
	public void listCursorWritesIntoTheSharedRows() {
		FlexServiceData d = new FlexServiceData();
		d.setData("rows", new ArrayList());
		FlexServiceDataList list = d.getList("rows");
		list.addRow();
		list.addRow();
		// The cursor starts before the first row, so this write is dropped and the read returns
		// the default.
		list.setData("x", 1);
		assertEquals(-1, list.getInteger("x", -1));
		assertTrue(list.hasNext());
		assertTrue(list.nextRow());
		list.setData("x", "7");
		assertTrue(list.nextRow());
		list.setData("x", 2.5);
		assertFalse(list.hasNext());
		assertFalse(list.nextRow());
		// Past the last row, getString returns "" rather than the last row's value.
		assertEquals("", list.getString("x"));

		// A new cursor over the same stored list sees the values written through the first one.
		FlexServiceDataList again = d.getList("rows");
		assertTrue(again.nextRow());
		assertEquals(7, again.getInteger("x"));
		assertTrue(again.nextRow());
		assertEquals(2.5, again.getDouble("x"), 0);
		list.addRow();
		// A row added after the end lets the exhausted cursor advance again, onto a row with no
		// values.
		assertTrue(list.nextRow());
		assertEquals(Long.MIN_VALUE, list.getLong("x"));
		// A list built over null has no rows.
		assertFalse(new FlexServiceDataList(null).nextRow());
	}
}
