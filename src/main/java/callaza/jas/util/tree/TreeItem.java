/*
 * Tree node holding an id, a display name, a level, links to its parent and children, and an
 * optional value; a missing id or name reads as an empty string.
 */
package callaza.jas.util.tree;

import java.util.ArrayList;

import callaza.jas.util.Hierarchy;

public class TreeItem implements Hierarchy {
	public TreeItem() {}
	public TreeItem(String id) {
		this.setID(id);
	}
	public TreeItem(String id, String parentID) {
		this.setID(id);
		// Placeholder parent carrying only the id; Tree.buildTree later swaps in the real item
		// with that id.
		TreeItem item = new TreeItem(parentID);
		this.setParent(item);
	}
	
	private String id = null;
	public void setID(String id) {
		this.id = id;
	}
	public String getID() {
		return (this.id != null) ? this.id : "";
	}
	private String name = null;
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return (this.name != null) ? this.name : "";
	}
	private Object value = null;
	
	private int level = 0;
	public int getLevel() {
		// Levels are set by Tree.buildTree; a negative value reads as 0.
		return (this.level < 0)?0:this.level;
	}
	protected void setLevel(int level) {
		this.level = level;
	}
	
	private boolean bChild = false;
	public boolean hasChild() {
		return bChild;
	}
	private ArrayList children = null;
	public void addChild(TreeItem child) {
		if (children == null) children = new ArrayList();
		children.add(child);
		// Stays true once any child is added; nothing clears it.
		bChild = true;
	}

	public boolean hasParent() {
		if (parent != null) return true; 
		return false;
	}
	private TreeItem parent = null;
	public TreeItem getParent() {
		return this.parent;
	}
	public void setParent(TreeItem parent) {
		this.parent = parent;
	}

	// Please override this method for getting value by application
	public Object getValue() {
		return value;
	}
	public void setValue(Object obj) {
		this.value = obj;
	}
}
