/*
 * Builds a text tree from a flat list of items that point to their parents by id, then hands out
 * its rows one at a time. buildTree walks the registered items depth-first from this root, links
 * each child to its real parent and appends one TreeRow per item in display order. Each row holds
 * one line-shape code per ancestor level, and addRow updates earlier rows as later ones arrive.
 * buildTree must run before any row is read.
 */
package callaza.jas.util.tree;

import java.util.ArrayList;

import callaza.jas.util.Hierarchy;

public class Tree extends TreeItem {
	public Tree() {}
	public Tree(String id) {
		super(id);
		// The root registers itself as an item; since it never gets a parent, getChildren never
		// returns it.
		this.addItem(this);
	}
	
	/***********************************
	 * class variables and methods
	 ***********************************/
	public static final int MAX_LEVEL = 200;
	private int maxLevel = 0;
	protected void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
	public int getMaxLevel() {
		return this.maxLevel;
	}
	
	private ArrayList rows = null;
	private int index = 0;
	private TreeLine line = new TreeLine();

	public void changeTreeLine(TreeLine line) {
		this.line = line;
	}
	
	/***********************************
	 * tree variables and methods
	 ***********************************/
	private ArrayList itemList = new ArrayList();
	public void addItem(TreeItem item) {
		itemList.add(item);
	}
	// Tree's parent must be null
	@Override
	public void setParent(TreeItem item) {}
	
	public void buildTree() {
		//Build current node
		TreeRow row = new TreeRow(0, this);
		row.setLine(line);
		this.addRow(row);
		
		//Tree traveling (pre-oder method)
		buildTree(this, 0);
	}
	
	/**
	 * Children of an item at level MAX_LEVEL+1 are not searched, so rows go at most one level past
	 * MAX_LEVEL; this also ends the recursion when parent ids form a loop.
	 */
	private void buildTree(TreeItem item, int level) {
		// Stop descending past the maximum tree depth
		if ((level) > Tree.MAX_LEVEL) return;
		if (level > getMaxLevel()) setMaxLevel(level);

		ArrayList lst = getChildren(item.getID());
		for (int i = 0; lst != null && i < lst.size(); i++) {			
			TreeItem childItem = (TreeItem)lst.get(i);
			// Replaces any placeholder parent with the real item of the same id, so getChildren
			// still matches it.
			childItem.setParent(item);
			childItem.setLevel(level+1);
			
			item.addChild(childItem);
			
			//Add new TreeRow into TreeRow list
			TreeRow row = new TreeRow(level+1, childItem);
			row.setLine(line);
			this.addRow(row);
			
			// Descends only after this child's row is added, which yields pre-order: every row
			// follows its parent and precedes its own descendants.
			buildTree(childItem, level+1);
		}
	}
     
    @SuppressWarnings("unused")
	private TreeItem getItem(String id) {
    	TreeItem ret = null;
    	for (int i = 0; id != null && itemList != null && i < itemList.size(); i++) {
    		TreeItem item = (TreeItem)itemList.get(i);
    		if (id.equals(item.getID())) {
    			ret = item;
    			break;
    		}
    	}
    	return ret;
    }
	private ArrayList getChildren(String parentID) {
		ArrayList lst = new ArrayList();
		for (int i = 0; parentID != null && itemList != null && i < itemList.size(); i++) {
    		TreeItem item = (TreeItem)itemList.get(i);
    		if (item.hasParent() && parentID.equals(item.getParent().getID())) lst.add(item);
    	}
		return lst;
	}
	
	private void addRow(TreeRow row) {
		if (rows == null) rows = new ArrayList();

		//Draw sub-tree line for insert row
		for (int i = 0; i < row.getLevel(); i++) {
			int shape;

			// Only the last column gets the connector, e.g. a level-2 row starts as [NORTH|SOUTH =
			// 5, NORTH|EAST = 9]; getNextRow later blanks pass-through columns where no sibling
			// follows.
			if (i == row.getLevel() - 1) {
				shape = TreeLine.NORTH | TreeLine.EAST;
				Hierarchy hier = row.getValue();
				if (hier.hasChild()) {
					shape = shape + TreeLine.CHILD_FOLDED;
				}
			} else shape = TreeLine.NORTH | TreeLine.SOUTH;
				
			row.addColumn(new Integer(shape));
		}
		
		//Draw parent node's node icon
		int pos = -1;
		if ((pos = hasParent(row.getLevel())) > -1) {
			notifyParent(pos);
		}
		
		//Draw sibiling node's line it necessary
		if ((pos = getLastSibling(row.getLevel())) > -1) {
			// An earlier sibling's connector gains SOUTH so its line reaches this row, e.g. 9
			// becomes 13 and 249 becomes 253.
			TreeRow siblingRow = (TreeRow)rows.get(pos);
			int img = siblingRow.getColumn(siblingRow.getLevel()-1);
			img = img | TreeLine.SOUTH;
			siblingRow.changeColumn(siblingRow.getLevel()-1, new Integer(img));
		}
		
		rows.add(row);
	}
	private int hasParent(int level) {
		return hasParent(rows.size()-1, level);
	}
	private int hasParent(int start, int level) {
		int i = -1;
		for (i = start; i >= 0; i--) {
			TreeRow row = (TreeRow)rows.get(i);
			if (row.getLevel() < level) return i;
		}
		return i;
	}
	private void notifyParent(int pos) {
		// Position 0 is the root row, which has no columns to mark, and -1 means no parent was
		// found.
		if (pos <= 0) return;
		
		TreeRow row = (TreeRow)rows.get(pos);
		row.setHasChild(true);
		
		// Only the first child switches the connector to the expanded form, e.g. 9 | 0xF0 = 249;
		// the XOR drops a folded mark first.
		if (!row.isChildExpand()) {
			row.setChildExpand(true);
			int img = row.getColumn(row.getLevel()-1);
			if (img >= TreeLine.CHILD_FOLDED) img = img ^ TreeLine.CHILD_FOLDED;
			img = img | TreeLine.CHILD_EXPANDED;
			row.changeColumn(row.getLevel()-1, new Integer(img));
		}
	}
	private int getLastSibling(int level) {
		return getLastSibling(rows.size()-1, level);
	}
	private int getLastSibling(int start, int level) {
		int i = -1;
		for (i = start; i >= 0; i--) {
			TreeRow row = (TreeRow)rows.get(i);
			if (row.getLevel() < level) return -1;
			if (row.getLevel() == level) break;
		}
		return i;
	}
	
	public TreeRow getNextRow() {
		// rows is null until buildTree has run, so calling this first throws; index never moves
		// back, so the rows are read once.
		if (index < 0 || rows.size() <= index) return null;
		
		TreeRow row = (TreeRow)rows.get(index++);
		
		boolean isLast = true;
		for (int i = index; i < rows.size(); i++) {
			TreeRow followingRow = (TreeRow)rows.get(i);
			if (followingRow.getLevel() < row.getLevel()) break;
			if (row.getLevel() == followingRow.getLevel()) {
				isLast = false;
				break;
			}
		}
		
		// Blanks this row's connector column in the deeper rows that follow, so no vertical line
		// runs past the last child of a parent. Rows change as they are read, so they must be read
		// in order.
		if (isLast && row.getLevel() > 0) {
			for (int i = index; i < rows.size(); i++) {
				TreeRow followingRow = (TreeRow)rows.get(i);
				if (row.getLevel() >= followingRow.getLevel()) break;
				followingRow.changeColumn(row.getLevel()-1, new Integer(TreeLine.NONE));
			}
		}
		
		return row;
	}
	public boolean hasNextRow() {
		return (rows != null && index < rows.size());
	}
}
