/*
 * Builds small trees of TreeItems under a root, then renders each row that Tree yields as its
 * level and column values, to check the pre-order walk, the connector characters and the item
 * links. Items are attached by parent ID. buildTree is called after all addItem calls, and in the
 * second test also after changeTreeLine, before any row is read.
 */
package callaza.jas.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreeTest {
	/**
	 * Each item is named by its ID, so the rendered name column equals the ID.
	 */
	private static TreeItem item(Tree tree, String id, String parentId) {
		TreeItem item = new TreeItem(id, parentId);
		item.setName(id);
		tree.addItem(item);
		return item;
	}

	/** Each row as "level:" and its columns, connectors then name, joined by '|'. */
	private static List<String> render(Tree tree) {
		List<String> lines = new ArrayList<String>();
		while (tree.hasNextRow()) {
			TreeRow row = tree.getNextRow();
			StringBuilder line = new StringBuilder(row.getLevel() + ":");
			// Columns 0 to level-1 hold connectors and column level holds the name; the root row
			// at level 0 has one empty column.
			for (int i = 0; i <= row.getLevel(); i++) line.append(i > 0 ? "|" : "").append(row.getColumnValue(i));
			lines.add(line.toString());
		}
		return lines;
	}

	@Test
	public void rowsCarryLevelsAndConnectorsInPreOrder() {
		Tree tree = new Tree("root");
		TreeItem a = item(tree, "a", "root");
		item(tree, "a1", "a");
		TreeItem a1x = item(tree, "a1x", "a1");
		item(tree, "b", "root");
		item(tree, "b1", "b");
		tree.buildTree();

		// In the default lines ㅏ marks a child with later siblings, ㄴ marks the last child, ㅣ
		// marks a line passing down, and an empty column means no line passes.
		List<String> lines = render(tree);
		// a1 is a's last child: no vertical line runs on below it in a1x's row.
		assertEquals(java.util.Arrays.asList("0:", "1:\u314F|a", "2:\u3163|\u3134|a1", "3:\u3163||\u3134|a1x",
				"1:\u3134|b", "2:|\u3134|b1"), lines);
		assertTrue(a.hasChild());
		assertFalse(a1x.hasChild());
		assertEquals(3, a1x.getLevel());
		assertEquals("a1", a1x.getParent().getID());
		// The deepest level reached is a1x's, 3.
		assertEquals(3, tree.getMaxLevel());
	}

	@Test
	public void changedTreeLineMarksItemsWithChildren() {
		TreeLine line = new TreeLine();
		// Each direction mask gets its own string; the CHILD_EXPANDED variants are drawn for items
		// that have children.
		line.setLine(TreeLine.NORTH | TreeLine.SOUTH, "!");
		line.setLine(TreeLine.NORTH | TreeLine.EAST, "`-");
		line.setLine(TreeLine.NORTH | TreeLine.SOUTH | TreeLine.EAST, "|-");
		line.setLine(TreeLine.CHILD_EXPANDED | TreeLine.NORTH | TreeLine.SOUTH | TreeLine.EAST, "|[-]");
		line.setLine(TreeLine.CHILD_EXPANDED | TreeLine.NORTH | TreeLine.EAST, "`[-]");
		Tree tree = new Tree("root");
		item(tree, "a", "root");
		item(tree, "a1", "a");
		item(tree, "a2", "a");
		item(tree, "b", "root");
		item(tree, "c", "root");
		item(tree, "c1", "c");
		tree.changeTreeLine(line);
		tree.buildTree();

		// a and c have children, so they get the [-] forms; b is a leaf with a sibling below and
		// gets the plain |- form.
		assertEquals(java.util.Arrays.asList("0:", "1:|[-]|a", "2:!||-|a1", "2:!|`-|a2", "1:|-|b", "1:`[-]|c",
				"2:|`-|c1"), render(tree));
	}
}
