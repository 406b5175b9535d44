/*
 * Describes one column by id, name, type code and width, plus a position that stays -1 until
 * setPosition records its slot.
 */
package callaza.pdknative;

public class ColumnDataType extends DataType
{
	private String id = null;
	private String name = null;
	private int length = 0;
	/**
	 * -1 means unplaced; FileReadBuffer sets it to the column's index in its column list.
	 */
	private int pos = -1;
	
	public ColumnDataType(String id, String name, int dataType, int length)
	{
		super(dataType);
		
		this.id = id;
		this.name = name;
		this.length = length;
	}
	
	public String getID()
	{
		return ( (id != null) ? id : "" );
	}
	public String getName()
	{
		return ( (name != null) ? name : "" );
	}
	public int getLength()
	{
		return length;
	}
	public void setPosition(int pos)
	{
		this.pos = pos;
	}
	public int getPosition()
	{
		return pos;
	}
}

/* end of ColumnDataType.java */
