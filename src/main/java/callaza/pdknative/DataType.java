/*
 * Holds a type code that is fixed at construction and read back through getType.
 */
package callaza.pdknative;

public class DataType implements iDataType
{
	private int dataType = VOID_TYPE;

	public DataType(int dataType)
	{
		this.dataType = dataType;
	}
	
	public int getType()
	{
		return dataType;
	}
}

/* end of DataType.java */
