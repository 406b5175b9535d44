/*
 * Stores named values in a Hashtable, plus a list of names in order of first insertion, and
 * converts them to JsonData. Every setter goes through assign or assignObject, which record a name
 * in the list only the first time it appears and then store the value. Readers use get and coerce
 * the stored object to the requested type, falling back to a caller default.
 */
package callaza.jas.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import callaza.lib.json.JsonData;
import callaza.lib.json.iJsonSerializer;

public class JasData implements iJsonSerializer
{
  /**
   * Name-to-value map; insertion order is kept only in orderedKeyList.
   */
  private Hashtable buf = new Hashtable();
  /**
   * Each name appears once, at the position of its first assignment; remove and clear keep the
   * list in step with buf.
   */
  private ArrayList orderedKeyList = new ArrayList();
    
  public void setValue( String name, String val )
  {
    assign(name,val);
  }
  
  public void assign( String name, String val )
  {
    // A null name or null value is ignored, so assigning null cannot clear a value; use remove for
    // that.
    if( (name == null) || (val == null) )
    {
      return;
    }
    
    // Reassigning an existing name replaces its value but keeps its original place in the order.
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }
    
    buf.put(name,val);
  }
  
  public void setValue( String name, int val )
  {
    assign(name,val);
  }

  public void assign( String name, int val )
  {
    if( name == null )
    {
      return;
    }
    
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }
    // Primitive overloads box the value, so getInteger and the other readers later take it through
    // Number without parsing.
    buf.put(name, new Integer(val));
  }

  public void setValue( String name, boolean val )
  {
    assign(name,val);
  }

  public void assign( String name, boolean val )
  {
    if( name == null )
    {
      return;
    }
    
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }
    buf.put(name, new Boolean(val));
  }
  
  public void setValue( String name, long val )
  {
    assign(name, val);
  }
  
  public void assign( String name, long val )
  {
    if( name == null )
    {
      return;
    }
    
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }
    buf.put(name, new Long(val));
  }
  
  public void setValue( String name, float val )
  {
    assign(name, val);
  }
  
  public void assign( String name, float val )
  {
    if( name == null )
    {
      return;
    }
    
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }
    buf.put(name, new Float(val));
  }
  
  public void setValue( String name, double val )
  {
    assign(name, val);
  }
  
  public void assign( String name, double val )
  {
    if( name == null )
    {
      return;
    }
    
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }
    buf.put(name, new Double(val));
  }
  
  public void set(String name, Object val)
  {
    assignObject(name,val);
  }
  
  /**
   * Stores any object as given, by reference; toJson later picks a JSON form from its runtime
   * type.
   */
  public void assignObject(String name, Object val)
  {
    if( (name == null) || (val == null) )
    {
      return;
    }
    
    if( !buf.containsKey(name) )
    {
      orderedKeyList.add(name);
    }  
    
    buf.put(name,val);
  }
  
  public void importData(JasData sourceData)
  {
    if (sourceData==null)
    {
      return;
    }
    
    // Reads the source's private list directly to copy entries in its order; values are shared by
    // reference, and names already present here keep their place.
    ArrayList keyList = sourceData.orderedKeyList;
    for (int i=0;keyList!=null && i<keyList.size();i++)
    {
      String name = (String)keyList.get(i);
      assignObject(name,sourceData.get(name));
    }
  }
  
  public boolean hasValue( String name )
  {
    boolean ret = false;
    if( name != null )
    {
      ret = buf.containsKey( name );
    }
    return ret;
  }
  
  public Enumeration getNames()
  {
    // Enumerates in Hashtable order, not insertion order; getOrderedNames gives the insertion
    // order.
    return buf.keys();
  }
  
  public void remove(String name)
  {
    if( buf.containsKey(name) )
    {      
      // Scans backwards so that removing an index does not shift entries still to be checked.
      for( int i=orderedKeyList.size()-1; i>=0; i-- )
      {
        if( name.equals(orderedKeyList.get(i)) )
        {
          orderedKeyList.remove(i);
        }
      }
    }
    
    buf.remove(name);
  }
  
  public String[] getOrderedNames()
  {
    String[] retArr = new String[orderedKeyList.size()];
    
    for( int i=0; i<orderedKeyList.size(); i++ )
    {
      retArr[i] = orderedKeyList.get(i).toString(); 
    }
    return retArr;
  }
  
  public Object get( String name )
  {
    Object val = null;
    if( name != null )
    {
      val = buf.get( name );
    }
    return val;
  }
  
  public boolean getBoolean( String name )
  {
    Object val = get(name);
    boolean ret = false;
    if( val != null )
    {
      // A stored Boolean is used directly; anything else is true only when its text is "true"
      // ignoring case, so "yes" or 1 give false.
      if (val instanceof Boolean)
      {
        ret = ((Boolean)val).booleanValue();
      }
      else
      {
        try
        {
          ret = Boolean.parseBoolean(val.toString());
        }
        catch( NumberFormatException e )
        {
  
        }
      }        
    }
    return ret;
  }

  public String getString( String name )
  {
    return getString(name,"");
  }
  
  public String getString( String name, String defaultVal )
  {
    Object val = get(name);
    String ret = defaultVal;
    if( val != null )
    {
      ret = val.toString();
    }
    // A null default becomes "", so this never returns null.
    return ret==null?"":ret;    
  }

  public int getInteger( String name )
  {
    // Returns -1 when the name is absent or its text does not parse, for example "abc"; the long,
    // float and double readers behave the same way.
    return getInteger(name,-1);
  }
  
  public int getInteger( String name, int defaultVal )
  {
    Object val = get(name);
    int ret = defaultVal;
    if( val != null )
    {
      if (val instanceof Number)
      {
        // Any Number is narrowed: a stored double 3.9 gives 3, and a long beyond int range wraps.
        ret = ((Number)val).intValue();
      }
      else
      {
        try
        {
          ret = Integer.parseInt(val.toString());
        }
        catch( NumberFormatException e )
        {
  
        }
      }        
    }
    return ret;
  }
  
  public long getLong( String name )
  {
    return getLong(name, -1);
  }
  
  public long getLong( String name, long defaultVal )
  {
    Object val = get(name);
    long ret = defaultVal;
    if( val != null )
    {
      if (val instanceof Number)
      {
        ret = ((Number)val).longValue();
      }
      else
      {
        try
        {
          ret = Long.parseLong(val.toString());
        }
        catch( NumberFormatException e )
        {
  
        }
      }        
    }
    return ret;
  }
  
  public float getFloat( String name )
  {
    return getFloat(name, -1F);
  }
  
  public float getFloat( String name, float defaultVal )
  {
    Object val = get(name);
    float ret = defaultVal;
    if( val != null )
    {
      if (val instanceof Number)
      {
        ret = ((Number)val).floatValue();
      }
      else
      {
        try
        {
          ret = Float.parseFloat(val.toString());
        }
        catch( NumberFormatException e )
        {
  
        }
      }        
    }
    return ret;
  }
  
  public double getDouble( String name )
  {
    return getDouble(name, -1.0D);
  }
  
  public double getDouble( String name, double defaultVal )
  {
    Object val = get(name);
    double ret = defaultVal;
    if( val != null )
    {
      if (val instanceof Number)
      {
        ret = ((Number)val).doubleValue();
      }
      else
      {
        try
        {
          ret = Double.parseDouble(val.toString());
        }
        catch( NumberFormatException e )
        {
  
        }
      }        
    }
    return ret;
  }
  
  public void clear()
  {
    buf.clear();
    orderedKeyList.clear();    
  }
  
  public String toJsonString()
  {
    return toJson().toString();
  } 
  
  public JsonData toJson()
  {
    JsonData retData = JsonData.createData();
    // Walks the map in Hashtable order, so the JSON key order need not match insertion order.
    Enumeration en = buf.keys();
    
    while (en.hasMoreElements())
    {
      String key = en.nextElement().toString();
      Object val = buf.get(key);
      // Checks run in this order: JsonData, Number, iJsonSerializer, Map; anything else, a Boolean
      // for example, is passed as its toString text.
      if (val instanceof JsonData)
      {
        retData.setData(key,(JsonData)val);
      }
      else if (val instanceof Number)
      {
        retData.setData(key,(Number)val);
      }
      else if (val instanceof iJsonSerializer)
      {
        retData.setData(key,(iJsonSerializer)val);
      }
      else if (val instanceof Map)
      {
        retData.setData(key,(Map)val);
      }
      else
      {
        retData.setData(key,val.toString());
      }
    }
    return retData;
  }
}
