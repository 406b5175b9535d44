/*
 * One display row: the item, its level and one line-shape code per column before the item. Tree
 * fills and edits the codes while building and reading, and getColumnValue turns a column into
 * text.
 */
package callaza.jas.util.tree;

import java.util.ArrayList;

public class TreeRow {
	private int level = 0;
	private boolean bChildExpand = false;
	private boolean bChild = false;
	
	/**
	 * Holds Integer codes, one per level above the item, so a level-n row has n entries.
	 */
	private ArrayList colValue = null;
	private TreeItem value = null;
	private TreeLine line = null;
	
	protected TreeRow() {}
	protected TreeRow(int level, TreeItem value) {
		this.level = level;
		this.value = value;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	public int getLevel() {
		return level;
	}
	
	public void setValue(TreeItem value) {
		this.value = value;
	}
	public TreeItem getValue() {
		return value;
	}
	
	public void setLine(TreeLine line) {
		this.line = line;
	}
	protected void addColumn(Integer col) {
		if (colValue == null) colValue = new ArrayList();
		colValue.add(col);
	}
	
	/**
	 * A row with no columns, such as the level-0 root, gives an empty string for every index, its
	 * name included; otherwise lower indexes give line text and any higher index gives the name.
	 */
	public String getColumnValue(int index) {
		String val = null;
		// return just TreeRow value and no line operation 
		if (colValue == null || colValue.size() == 0) return "";

		if (index >= colValue.size()) {
			// return just TreeRow value
			TreeItem item = this.getValue();
			if (item != null) val = item.getName(); 
		} else {
			// return tree line 
			Integer v = (Integer)colValue.get(index);
			// Without a TreeLine set, the default strings of a new TreeLine are used; unmapped
			// codes end as an empty string.
			val = (line != null) ? line.getLineDisp(v.intValue()) : TreeLine.getLine(v.intValue());
		}
		return (val != null) ? val : "";
	}
	
	protected int getColumn(int index) {
		int val = -1;
		// Returns -1 when the list is empty or index is out of range.
		if (colValue == null || colValue.size() == 0) return val;
		
		if (index >= 0 && index < colValue.size()) {
			Integer v = (Integer)colValue.get(index);
			val = v.intValue();
		}
		return val;
	}
	protected void changeColumn(int index, Object col) {
		colValue.set(index, col);
	}

	protected void setHasChild(boolean bChild) {
		this.bChild = bChild;
	}
	public boolean hasChild() {
		return bChild;
	}

	protected void setChildExpand(boolean bChildExpand) {
		this.bChildExpand = bChildExpand;
	}
	public boolean isChildExpand() {
		return bChildExpand;
	}
}
