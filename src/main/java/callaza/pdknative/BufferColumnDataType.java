/*
 * A column descriptor that also carries one string value. The value reads back as "" until a
 * non-null value is set.
 */
package callaza.pdknative;

public class BufferColumnDataType extends ColumnDataType
{
	private String value = null;
	
	public BufferColumnDataType(String id, String name, int dataType, int length)
	{
		super(id, name, dataType, length);
	}
	
	public void setValue(String val)
	{
		value = val;
	}
	
	public String getValue()
	{
		return ( (value != null) ? value : "" );
	}
	
}

/* end of BufferColumnDataType.java */
