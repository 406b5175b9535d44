/*
 * Keeps a growable list of Integer and Long values, with a cursor for forward iteration. Reads out
 * of range, including reads at the cursor before the first Next, return the MIN_VALUE of the
 * requested type instead of failing.
 */
package callaza.pdknative;

public class NumberArray
{
	private java.util.ArrayList numberList = new java.util.ArrayList();
	/**
	 * -1 puts the cursor before the first element, so the first Next moves to index 0.
	 */
	private int currentPosition = -1;
	
	/* constructor */
	
	public NumberArray()
	{
	}

	public int GetCurrentInteger()
	{
		return GetInteger(currentPosition);
	}
	
	public int GetInteger(int index)
	{
		Number number = null;

		if( index < 0 || index >= numberList.size() )
		{}
		else
		{
			number = (Number) numberList.get(index);
		}

		return ( (number != null) ? number.intValue() : Integer.MIN_VALUE);
	}

	public long GetCurrentLong()
	{
		return GetLong(currentPosition);		
	}

	public long GetLong(int index)
	{
		Number number = null;

		if( index < 0 || index >= numberList.size() )
		{}
		else
		{
			number = (Number) numberList.get(index);
		}

		return ( (number != null) ? number.longValue() : Long.MIN_VALUE);
	}

	public float GetCurrentFloat()
	{
		return GetFloat(currentPosition);
	}

	public float GetFloat(int index)
	{
		Number number = null;

		if( index < 0 || index >= numberList.size() )
		{}
		else
		{
			number = (Number) numberList.get(index);
		}

		// Float.MIN_VALUE is the smallest positive float, not a negative sentinel.
		return ( (number != null) ? number.floatValue() : Float.MIN_VALUE);
	}

	public double GetCurrentDouble()
	{
		return GetDouble(currentPosition);
	}

	public double GetDouble(int index)
	{
		Number number = null;

		if( index < 0 || index >= numberList.size() )
		{}
		else
		{
			number = (Number) numberList.get(index);
		}

		return ( (number != null) ? number.doubleValue() : Double.MIN_VALUE);
	}

	public int GetIndex()
	{
		return currentPosition;
	}

	public int GetSize()
	{
		return numberList.size();
	}
	
	public void Set(int index, int val)
	{
		if( index < 0 )
		{ }
		else
		{
			// Gaps are filled with Integer.MIN_VALUE entries; e.g. Set(3, 7) on an empty list
			// gives [MIN, MIN, MIN, 7]. A padded slot read through GetLong yields
			// Integer.MIN_VALUE widened, not Long.MIN_VALUE.
			if( numberList.size() - 1 < index )
			{
				for( int i = numberList.size(); i <= index; i++ )
				{
					numberList.add(new Integer(Integer.MIN_VALUE));
				}
			}

			numberList.set(index, new Integer(val));
		}
	}

	public void Set(int index, long val)
	{
		if( index < 0 )
		{}
		else
		{
			if( numberList.size() - 1 < index )
			{
				for( int i = numberList.size(); i <= index; i++ )
				{
					numberList.add(new Integer(Integer.MIN_VALUE));
				}
			}

			numberList.set(index, new Long(val));
		}
	}

	public void Remove(int index)
	{
		if( index < 0 || index >= numberList.size() )
		{}
		else
		{
			numberList.remove(index);
		}
	}

	public void RemoveAll()
	{
		numberList.clear();
	}

	public boolean Next()
	{
		// The cursor advances on every call, even past the end, and nothing in this class moves it
		// back.
		currentPosition ++;

		if( currentPosition < 0 || currentPosition >= numberList.size() )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}

/* end of NumberArray.java */
