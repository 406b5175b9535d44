package callaza.jas.binder.operator;

import callaza.jas.binder.iDataSource;

/**
 * <p>
 * Title: BinaryOperator
 * </p>
 * <p>
 * Description: Abstract Binary Operator class
 * </p>
 */

public abstract class BinaryOperator extends Operator implements iBinaryOperator
{
	/**
	 * Left side Operator
	 */
	private Operator left  = null;

	/**
	 * Right side Operator
	 */
	private Operator right = null;


	/**
	 * Default constructor
	 */
	public BinaryOperator()
	{
		super();
	}


	/**
	 * Constructor
	 * 
	 * @param sourceString
	 *            source string
	 */
	public BinaryOperator(String sourceString)
	{
		// The parser recognises binary operators by this type code and rejects one as the first
		// token of an expression.
		super(sourceString);

		// binary operator type
		setType(BINARY);
	}


	/**
	 * Set left side
	 * 
	 * @param newOper
	 *            left operator
	 */
	public void setLeft(Operator newOper)
	{
		// The parent link is what the parser climbs through getParent to regroup by level and to
		// find the root; a null operand throws NullPointerException here.
		newOper.setParent(this);

		this.left = newOper;
	}


	/**
	 * Get left side operator
	 * 
	 * @return left operator
	 */
	public Operator getLeft()
	{
		return (this.left);
	}


	/**
	 * Return left operator
	 * 
	 * @return true : Has Left, false, : None
	 */
	public boolean hasLeft()
	{
		if (this.left != null)
			return (true);
		else
			return (false);
	}


	/**
	 * Right side
	 * 
	 * @param newOper
	 *            right operator
	 */
	public void setRight(Operator newOper)
	{
		newOper.setParent(this);

		this.right = newOper;
	}


	/**
	 * Get right side
	 * 
	 * @return right operator
	 */
	public Operator getRight()
	{
		return (this.right);
	}


	/**
	 * Return right operator
	 * 
	 * @return true : Has, false : None
	 */
	public boolean hasRight()
	{
		if (this.right != null)
			return (true);
		else
			return (false);
	}


	public abstract Object getValue(iDataSource dataSource);
}
