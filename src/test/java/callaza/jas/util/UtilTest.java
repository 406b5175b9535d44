/*
 * Exercises the util package, one area per test: JasMenu parent and child links, NumberUtil and
 * StringUtil conversions, DateUtil parsing and formatting, JasTimer scheduling, JasClassLoader
 * defining a class from its bytes, and JasData with JasList holding typed values. Each test builds
 * its own objects. Only the class loader test uses the temporary folder, which JUnit creates anew
 * for each test.
 */
package callaza.jas.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The class JasClassLoader loads again from its bytes. */
	public static class Probe implements Callable<String> {
		public String call() {
			return "probe";
		}
	}

	@Test
	public void menuLinksParentChildrenAndLevel() {
		JasMenu top = new JasMenu("top");
		// The second argument names the parent by its ID.
		JasMenu sub = new JasMenu("sub", "top");
		assertFalse(top.hasChild());
		assertTrue(top.getChildren().isEmpty());
		top.addChild(sub);
		assertTrue(top.hasChild());
		assertSame(sub, top.getChildren().get(0));
		assertEquals("top", sub.getParent().getID());
		assertFalse(top.hasParent());
		// A negative level is clamped to 0.
		sub.setLevel(-2);
		assertEquals(0, sub.getLevel());
	}

	@Test
	public void numberUtilParsesAndGroupsDigits() {
		// Commas and spaces are dropped before parsing, giving -1234567; a minus anywhere but the
		// front throws.
		assertEquals(-1234567, NumberUtil.toInteger("-1,234 567"));
		// null gives Integer.MIN_VALUE as a marker instead of an exception.
		assertEquals(Integer.MIN_VALUE, NumberUtil.toInteger(null));
		try {
			NumberUtil.toInteger("12-3");
			fail("a minus inside the number is not a number");
		} catch (NumberFormatException expected) {
		}
		assertEquals("-1,234,567", NumberUtil.toString(-1234567, ","));
		assertEquals("123456", NumberUtil.toString(123456));
		assertEquals("9,876,543,210", NumberUtil.toString(9876543210L, ","));
		// A float gets two decimals, padded with zeros: 1234.5 becomes 1,234.50.
		assertEquals("1,234.50", NumberUtil.toString(1234.5f, ","));
		// -1234567.891 is cut to two decimals, .89.
		assertEquals("-1,234,567.89", NumberUtil.toString(-1234567.891, ","));
		// E notation from 1.0E7 up is written out in plain digits
		assertEquals("1,234,567,890.000", NumberUtil.toString(1.23456789E9, ",", 3));
		// With no separator 1.0E7 is written as plain digits with the two default decimals.
		assertEquals("10000000.00", NumberUtil.toString(1.0E7));
		assertEquals("1,234,567", NumberUtil.formatString(1234567, "#,##0"));
		assertEquals("3.14", NumberUtil.formatString(3.14159, "0.00"));
		// getRandom(3) stays between 0 and 999, at most three digits; a digit count of 0 gives -1.
		for (int i = 0; i < 20; i++) {
			int r = NumberUtil.getRandom(3);
			assertTrue(r >= 0 && r < 1000);
		}
		assertEquals(-1, NumberUtil.getRandom(0));
	}

	@Test
	public void stringUtilPadsReplacesSplitsAndTrims() {
		assertEquals("007", StringUtil.pad(7, "0", 3));
		// The sign stays in front and counts toward the width: -42 padded to 6 is -00042.
		assertEquals("-00042", StringUtil.pad(-42, "0", 6));
		// Strings are padded on the right, numbers on the left.
		assertEquals("abc**", StringUtil.pad("abc", "*", 5));
		assertEquals("zzbcdzz", StringUtil.replace("abcda", "a", "zz"));
		// Matches are taken left to right without overlap: "aaa" holds one "aa", and the last "a"
		// stays.
		assertEquals("ba", StringUtil.replace("aaa", "aa", "b"));
		assertEquals("a/b/c", StringUtil.replace("a.b.c", '.', '/'));
		// Empty fields between delimiters and after a trailing delimiter are kept as empty tokens.
		assertEquals(Arrays.asList("a", "", "b", ""), StringUtil.parseToken("a,,b,", ","));
		byte[] bytes = { 0, 10, -1, 127 };
		assertEquals("000AFF7F", StringUtil.toHexString(bytes));
		// Hex parsing accepts either case; a non-hex digit or an odd number of digits gives null.
		assertArrayEquals(bytes, StringUtil.toHexByte("000aFF7f"));
		assertNull(StringUtil.toHexByte("0g"));
		assertNull(StringUtil.toHexByte("abc"));
		assertEquals("ab**", StringUtil.ltrim("**ab**", '*'));
		assertEquals("**ab", StringUtil.rtrim("**ab**", '*'));
		// Trimming every character leaves empty strings, not null.
		assertEquals("", StringUtil.ltrim("x", 'x') + StringUtil.rtrim("     ", ' '));
		assertEquals("ab", StringUtil.trim("**ab**", '*'));
		// null trims to an empty string.
		assertEquals("", StringUtil.trim(null));
	}

	@Test
	public void dateUtilWritesAndReadsDates() {
		// The separators are date-time, date and time in that order; with 3 the time has hour,
		// minute and second, and with 0 there is no time part.
		Calendar cal = DateUtil.toDateTime("2010/01/31 09:05:07", " ", "/", ":", 3);
		assertEquals("20100131090507", DateUtil.dateTimeString(cal));
		assertEquals("2010-01-31 09:05:07", DateUtil.toString(cal, " ", "-", ":", 3));
		assertEquals("2010-01-31", DateUtil.toString(DateUtil.toDateTime("2010-01-31", " ", "-", ":", 0), " ", "-", ":", 0));
		// February 30, a missing time part and empty text all throw IllegalArgumentException, so
		// invalid dates are not rolled over.
		for (String bad : new String[] { "2010/02/30 09:00:00", "2010/01/31", "" }) {
			try {
				DateUtil.toDateTime(bad, " ", "/", ":", 3);
				fail("not a date: " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void timerIsDueAfterStartThenOncePerPeriod() {
		JasTimer timer = new JasTimer();
		Calendar past = Calendar.getInstance();
		past.add(Calendar.HOUR_OF_DAY, -1);
		// The start is an hour ago, so a run is already due once a flag and a period are set.
		timer.startWhen(past);
		assertFalse("no flag set", timer.check());
		timer.setFlag(timer.MINUTELY);
		timer.setPeriod(1);
		assertTrue(timer.check());
		// Each true check pushes the next run one period further, so an immediate second check is
		// false.
		assertFalse("the next run is a minute after the last", timer.check());

		JasTimer later = new JasTimer();
		later.setFlag(later.SECONDLY);
		later.setPeriod(1);
		Calendar future = Calendar.getInstance();
		future.add(Calendar.DAY_OF_MONTH, 1);
		// A start a day ahead is not due, even with a one-second period.
		later.startWhen(future);
		assertFalse(later.check());
	}

	@Test
	public void classLoaderDefinesAClassFromItsBytes() throws Exception {
		String name = Probe.class.getName();
		// The class file is located as a resource by its package path plus ".class".
		String resource = name.replace('.', '/') + ".class";
		InputStream in = UtilTest.class.getClassLoader().getResourceAsStream(resource);
		JasClassLoader loader = new JasClassLoader();
		// This overload takes the resource name and a stream, and it returns true once the class
		// is defined.
		assertTrue(loader.loadClass(resource, in));
		in.close();
		Class loaded = loader.loadClass(name);
		// The class belongs to the new loader, not the test's, so it is a separate Class from
		// Probe.
		assertSame(loader, loaded.getClassLoader());
		assertEquals("probe", ((Callable) loaded.newInstance()).call());

		File file = tmp.newFile("Probe.class");
		Files.copy(UtilTest.class.getClassLoader().getResourceAsStream(resource), file.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		JasClassLoader fromFile = new JasClassLoader();
		assertTrue(fromFile.loadClass(name, file));
		// Each loader defines its own copy, so the two Class objects differ.
		assertNotSame(loaded, fromFile.loadClass(name));
		// Defining from the file under a name that does not match its class fails and returns
		// false.
		assertFalse("a wrong name is no class", new JasClassLoader().loadClass("Other", file));
	}

	@Test
	public void jasDataKeepsTypedValuesInOrderAndWritesJson() {
		JasData data = new JasData();
		data.setValue("name", "kim");
		data.setValue("age", 30);
		data.setValue("count", "12");
		// Setting an existing name replaces its value and keeps its first position.
		data.setValue("name", "lee");
		JasData addr = new JasData();
		addr.setValue("city", "Seoul");
		data.set("addr", addr);
		Map tags = new LinkedHashMap();
		tags.put("a", "1");
		data.set("tags", tags);

		// "12", stored as text, converts to an int, and 30 reads as a double.
		assertEquals(12, data.getInteger("count"));
		assertEquals(30.0, data.getDouble("age"), 0);
		// Text that won't convert gives the supplied default; an absent name gives -1 or "".
		assertEquals(5, data.getInteger("name", 5));
		assertEquals(-1, data.getInteger("none"));
		assertEquals("", data.getString("none"));

		JasData copy = new JasData();
		copy.setValue("first", true);
		// The imported names follow copy's own name, in data's order.
		copy.importData(data);
		copy.remove("count");
		// Removing count leaves the rest in their order.
		assertArrayEquals(new String[] { "first", "name", "age", "addr", "tags" }, copy.getOrderedNames());
		assertTrue(copy.getBoolean("first"));

		// Nested JasData and Map values become nested JSON objects, and the int stays a JSON
		// number.
		JSONObject json = new JSONObject(data.toJsonString());
		assertEquals("lee", json.getString("name"));
		assertEquals(30, json.get("age"));
		assertEquals("Seoul", json.getJSONObject("addr").getString("city"));
		assertEquals("1", json.getJSONObject("tags").getString("a"));

		JasList list = new JasList();
		list.add(data);
		assertSame(data, list.get(0));
		// Reading past the end gives null instead of throwing.
		assertNull(list.get(1));
	}
}
