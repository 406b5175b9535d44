/*
 * Checks the pdknative collections as a program would call them: ArrayList insert and remove by
 * index, NumberArray and StringArray with their built-in cursor, and TableList with named columns,
 * typed cells, row moves and a row cursor. Reads that are out of range or can't convert return
 * marker values (null, Integer.MIN_VALUE, "", -1) in these tests rather than throwing.
 */
package callaza.pdknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * ArrayList, NumberArray, StringArray and TableList as a program calls them.
 */
public class ListsTest
{
	@Test
	public void arraysAddInsertGetAndRemove()
	{
		ArrayList list = new ArrayList();
		list.Add("a");
		list.Add(null);
		list.Add("c");
		list.Insert(1, "b");
		// Adding null is skipped, and inserting at index 3 of the 3-element list a, b, c is
		// ignored, so removing index 0 leaves b, c.
		list.Insert(3, "x");
		list.Remove(0);
		assertEquals(2, list.Size());
		assertEquals("b", list.Get(0));
		assertEquals("c", list.GetLast());
		assertNull(list.Get(2));

		NumberArray numbers = new NumberArray();
		// Setting index 2 of an empty array grows it to 3, and the gap at 1 reads
		// Integer.MIN_VALUE.
		numbers.Set(2, 7);
		numbers.Set(0, 5000000000L);
		assertEquals(3, numbers.GetSize());
		assertEquals(Integer.MIN_VALUE, numbers.GetInteger(1));
		// The cursor starts before index 0, so the first Next lands on 5000000000, which needs a
		// long.
		assertTrue(numbers.Next());
		assertEquals(5000000000L, numbers.GetCurrentLong());
		// Removing index 1 shifts 7 into it, where the next Next lands.
		numbers.Remove(1);
		assertTrue(numbers.Next());
		assertEquals(7.0, numbers.GetCurrentDouble(), 0);
		assertFalse(numbers.Next());

		StringArray strings = new StringArray();
		// Set without an index appends.
		strings.Set("a");
		strings.Set("b");
		strings.Set("c");
		assertEquals(3, strings.GetSize());
		assertEquals("b", strings.Get(1));
		// Before the first Next the current value is "".
		assertEquals("", strings.GetCurrent());
		assertTrue(strings.Next());
		assertEquals("a", strings.GetCurrent());
		// Removing the current element leaves the cursor at index 0, which now holds b, and the
		// following Next reaches index 1.
		strings.Remove(0);
		assertEquals("b", strings.GetCurrent());
		// Index 2 is past the two remaining elements.
		assertEquals("", strings.Get(2));
		assertTrue(strings.Next());
		assertEquals(1, strings.GetIndex());
		assertFalse(strings.Next());
		strings.RemoveAll();
		assertEquals(0, strings.GetSize());
	}

	@Test
	public void tableListRowsColumnsAndCursor()
	{
		TableList table = new TableList();
		table.AddColumn("id");
		table.AddColumn("amount");
		// InsertColumn puts name before amount, giving id, name, amount.
		table.InsertColumn("amount", "name");
		table.AddColumn("drop");
		table.RemoveColumn("drop");
		assertEquals(3, table.GetColumnCount());
		assertEquals(1, table.GetColumnIndex("name"));
		assertEquals(-1, table.GetColumnIndex("drop"));

		Calendar day = Calendar.getInstance();
		day.set(2020, 0, 31);
		for (int i = 0; i < 3; i++)
		{
			table.AddRow();
			table.SetData(i, "id", i);
			table.SetData(i, "name", "row" + i);
		}
		table.SetData(0, "amount", 2.5);
		// Cells take any type and convert on read: "12" reads as 12L and 2.5 as a double.
		table.SetData(1, "amount", "12");
		table.SetData(2, "amount", day);
		// Writing to a row that doesn't exist is ignored, and reading it gives "".
		table.SetData(5, "name", "ignored");
		assertEquals(2.5, table.GetDouble(0, "amount"), 0);
		assertEquals(12L, table.GetLong(1, "amount"));
		assertEquals(day, table.GetDate(2, "amount"));
		// Text that isn't a number reads as -1.
		assertEquals(-1, table.GetInteger(0, "name"));
		assertEquals("", table.GetString(5, "name"));

		// InsertRow(1) gives row0, new, row1, row2; MoveRow(1, 3) gives row0, row1, row2, new;
		// SwapRow(0, 1) gives row1, row0, row2, new; removing row 2 leaves row1, row0, new.
		table.InsertRow(1);
		table.SetData(1, "name", "new");
		table.SetData(1, "id", true);
		assertTrue(table.GetBoolean(1, "id"));
		assertTrue(table.MoveRow(1, 3));
		assertTrue(table.SwapRow(0, 1));
		// Index 4 is past the last row, so nothing is swapped.
		assertFalse(table.SwapRow(0, 4));
		table.RemoveRow(2);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < table.GetRowCount(); i++)
			names.append(table.GetString(i, "name")).append(' ');
		assertEquals("row1 row0 new ", names.toString());

		// The row cursor starts before the first row, and three NextRow calls visit the three
		// rows.
		assertTrue(table.HasNext());
		assertTrue(table.NextRow());
		assertTrue(table.IsFirstRow());
		assertTrue(table.NextRow());
		assertTrue(table.NextRow());
		assertTrue(table.IsLastRow());
		assertFalse(table.HasNext());
		assertFalse(table.NextRow());

		table.Clear();
		// Clear drops both the rows and the columns.
		assertEquals(0, table.GetRowCount() + table.GetColumnCount());
		assertFalse(table.NextRow());
	}
}
