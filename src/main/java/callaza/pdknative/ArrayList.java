package callaza.pdknative;

public class ArrayList extends java.util.ArrayList
{
	/* constructor */
	
	public ArrayList()
	{
	}

	/**
	 * Returns null instead of throwing when the index is outside 0..size()-1.
	 */
	public java.lang.Object Get(int index)
	{
		java.lang.Object ret = null;

		if( index < 0 || index >= this.size() )
		{}
		else
		{
			ret = this.get(index);
		}

		return ret;
	}

	/**
	 * Returns null when the list is empty.
	 */
	public java.lang.Object GetLast()
	{
		java.lang.Object ret = null;

		if( this.size() <= 0 )
		{}
		else
		{
			ret = this.get(this.size()-1);
		}

		return ret;
	}

	/**
	 * set object when the object is not null and the index is 0 or more than 0 and less than this.size()
	 */
	public void Set(int index, java.lang.Object obj)
	{
		if( (index < 0 || index >= this.size()) || null == obj )
		{ }
		else
		{
			this.set(index, obj);
		}
	}

	/**
	 * add object when the object is not null and the index is 0 or more than 0 and less than this.size()
	 */
	public void Insert(int index, java.lang.Object obj)
	{
		// An index equal to size() is rejected, so Insert never appends; use Add for that. Null
		// objects are ignored.
		if( (index < 0 || index >= this.size()) || null == obj )
		{}
		else
		{
			this.add(index, obj);
		}
	}

	/**
	 * Null objects are silently ignored.
	 */
	public void Add(java.lang.Object obj)
	{
		if( null == obj )
		{ }
		else
		{
			this.add(obj);
		}
	}

	public int Size()
	{
		return this.size();
	}

	public void Remove(int index)
	{
		if( index < 0 || index >= this.size() )
		{ }
		else
		{
			this.remove(index);
		}
	}

	public void RemoveAll()
	{
		this.clear();
	}
}

/* end of ArrayList.java */
