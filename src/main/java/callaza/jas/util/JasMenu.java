/*
 * Menu tree node with an id, a name, a level, and links to a parent and to children. The two sides
 * of a link are set separately: addChild does not set the child's parent, and setParent does not
 * add this node to the parent's children.
 */
package callaza.jas.util;

import java.util.ArrayList;

public class JasMenu implements Hierarchy
{
  private String  id      = null;
  private String  name    = null;
  private int     level   = 0;
  private JasMenu parent  = null;
  private ArrayList children = null;
  
  public JasMenu()
  {

  }

  public JasMenu( String id )
  {
    setID(id);
  }
  
  /**
   * The parent built here is a new node carrying only pid, and it does not list this menu among
   * its children.
   */
  public JasMenu( String id, String pid )
  {
    setID(id);
    JasMenu parentMenu = new JasMenu(pid);
    setParent(parentMenu);
  }
  
  public void setID(String id)
  {
    this.id = id;
  }
  
  public String getID()
  {
    return id != null ? id : "";
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name != null ? name : "";
  }

  public int getLevel()
  {
    // A negative level reads as 0.
    return level < 0 ? 0 : level;
  }
  
  protected void setLevel(int level)
  {
    this.level = level;
  }
  
  public boolean hasChild()
  {
    if (children!=null && children.size()>0)
    {
      return true;
    }
    
    return false;
  }
  
  public void addChild(JasMenu child)
  {
    if (children==null)
    {
      children = new ArrayList();
    }
    children.add(child);
  }
  
  public ArrayList getChildren()
  {
    if (children==null)
    {
      children = new ArrayList();
    }
    // Creates the list on first use and returns it live, so additions made through it change this
    // node's children.
    return children;
  }

  public boolean hasParent()
  {
    if (parent!=null)
    {
      return true;
    }
    return false;
  }
  
  public JasMenu getParent()
  {
    return parent;
  }

  public void setParent(JasMenu parent)
  {
    this.parent = parent;
  }
}
