/*
 * Integer codes naming data types. The values only need to be distinct, and WriteBuffer switches
 * on them when it formats fixed-length columns.
 */
package callaza.pdknative;

public interface iDataType
{
	public static final int VOID_TYPE = 40902785;
	public static final int COMPOUND_TYPE = 40902786;

	public static final int STRING_TYPE = 40902787;
	public static final int BYTE_TYPE = 40902788;
	public static final int CHAR_TYPE = 40902789;
	public static final int BOOLEAN_TYPE = 40902790;

	/**
	 * WriteBuffer pads these three as whole numbers and FLOAT_TYPE and DOUBLE_TYPE as decimals;
	 * all other codes are padded with spaces.
	 */
	public static final int SHORT_TYPE = 40902791;
	public static final int INTEGER_TYPE = 40902792;
	public static final int LONG_TYPE = 40902793;
	public static final int FLOAT_TYPE = 40902794;
	public static final int DOUBLE_TYPE = 40902795;

	public static final int CURSOR_TYPE = 40902796;
	public static final int NUMBER_TYPE = 40902797;
	public static final int DATE_TYPE = 40902798;
	public static final int FILE_TYPE = 40902799;
	public static final int COMPOSER_TYPE = 40902800;

	public static final int UNDEFINED_TYPE = 40902999;
}
