package callaza.jas.util;

import java.text.DecimalFormat;

/**
 * Static helpers that parse digit strings into int and format int, long, float and double values
 * with optional three-digit grouping.
 */
public class NumberUtil
{
    public static String COMMA = ",";
    
	/**
	 * This method converts String to int. Spaces and commas are ignored.
	 * Returns Integer.MIN_VALUE if val is null; throws NumberFormatException on an invalid character.
	 * 
	 * @param val
	 * @return
	 */
	public static int toInteger(String val) {
        // A null input returns Integer.MIN_VALUE. An empty string returns 0 because the loop never
        // runs.
        if (val == null) return Integer.MIN_VALUE;
        int minusFlag = 1;
        long ret = 0;
        for (int i = 0; i < val.length(); i++) {
            char ch = val.charAt(i);
            switch (ch) {
                case '-' : {
                    // A minus sign counts only as the first character, so "-12" gives -12 but
                    // "1-2" throws.
                    if (i == 0) {
                        minusFlag = -1;
                    } else {
                        throw new NumberFormatException(String.valueOf(ch) + " is not a proper number.");
                    }
                    break;
                }
                case '0' :
                case '1' :
                case '2' :
                case '3' :
                case '4' :
                case '5' :
                case '6' :
                case '7' :
                case '8' :
                case '9' : {
                    // Digits accumulate left to right, so "1,234" builds 1, 12, 123, then 1234.
                    ret = (ret * 10) + (ch - '0');
                    if (ret > Integer.MAX_VALUE + (minusFlag < 0 ? 1L : 0L)) {
                        throw new NumberFormatException(val + " is out of int range.");
                    }
                    break;
                }
                // Spaces and commas are skipped anywhere, so "1 2,3" parses as 123.
                case ' ' :
                case ',' :
                    break;
                default :
                    throw new NumberFormatException(String.valueOf(ch) + " is not a proper number.");
            }
        }
        return (int) (ret * minusFlag);
    }

    /**
     * This method returns Integer value as a String.
     * @param num
     * @return
     */
    public static String toString(int num){
        return toString(num, "");
    }

    /**
     * This method returns Integer value as a String cut to every 3 digit by separator.
     * @param num
     * @param separator
     * @return
     */
    public static String toString(int num, String separator){
        final int commaDigit = 3;
        int sign = 1;
        if (num < 0) sign = -1;
        // The sign is removed before grouping so the minus sign is never counted as a digit, and
        // it is put back at the end. For example, -1234567 with "," gives "-1,234,567".
        StringBuffer sb = new StringBuffer(String.valueOf(num).toUpperCase().substring(sign < 0 ? 1 : 0));

        if (separator != null && separator.length() > 0)
        {
            // Separators are inserted from right to left so earlier insert positions stay valid.
            // Stopping at i > 0 keeps a separator off the front, so 123456 gives "123,456".
            for (int i = sb.length() - commaDigit; i > 0; i -= commaDigit)
            {
                sb.insert(i, separator);
            }
        }
        if (sign < 0)
        {
            sb.insert(0, "-");
        }
        return sb.toString();
    }

    /**
     * This method returns Long value as a String.
     * @param num
     * @return
     */
    public static String toString(long num){
        return toString(num, "");
    }

    /**
     * This method returns Long value as a String cut to every 3 digit by separator.
     * @param num
     * @param separator
     * @return
     */
    public static String toString(long num, String separator){
        final int commaDigit = 3;
        int sign = 1;
        if (num < 0) sign = -1;
        // Same rules as the int version: -9876543210 with "," gives "-9,876,543,210".
        StringBuffer sb = new StringBuffer(String.valueOf(num).toUpperCase().substring(sign < 0 ? 1 : 0));

        if (separator != null && separator.length() > 0)
        {
            for (int i = sb.length() - commaDigit; i > 0; i -= commaDigit)
            {
                sb.insert(i, separator);
            }
        }
        if (sign < 0)
        {
            sb.insert(0, "-");
        }
        return sb.toString();
    }

    /**
     * This method returns float as a String. 
     * @param val
     * @return
     */
    public static String toString(float val){
        return toString(val, "");
    }

    /**
     * This method returns float as a String cut to every 3 digit by separator.
     * @param num
     * @param separator
     * @return
     */
    public static String toString(float num, String separator){
        // Defaults to two fraction digits.
        return toString(num, separator, 2);
    }

    public static String toString(float num, String separator, int digit){
        // Widening can expose binary error digits, such as 0.1f becoming 0.10000000149011612, but
        // the two-decimal rounding that follows removes them.
        return toString((double) num, separator, digit);
    }

    /**
     * This method returns double as a String.
     * @param val
     * @return
     */
    public static String toString(double val){
        return toString(val, "");
    }

    /**
     * This method returns double as a String cut to every 3 digit by separator.
     * @param num
     * @param separator
     * @return
     */
    public static String toString(double num, String separator){
        return toString(num, separator, 2);
    }

    /**
     * This method returns double as a String cut to every 3 digit by separator.
     * The value is rounded to two decimal places and the fraction is padded with zeros up to digit places.
     * @param num
     * @param separator
     * @return
     */
    public static String toString(double num, String separator, int digit){
        final int commaDigit = 3;
        int sign = 1;
        // Rounds half up to two decimals before any text is built, so 1234.567 becomes 1234.57.
        // The digit argument only pads the fraction and never adds precision or cuts digits.
        num = Math.round(num * 100) / 100.0;
        
        if (num < 0) sign = -1;
        StringBuffer sb = new StringBuffer(String.valueOf(num).toUpperCase().substring(sign < 0 ? 1 : 0));
        
        // String.valueOf(double) switches to E notation at 1.0E7 and above, so the exponent is
        // expanded into plain digits before grouping.
        int expPoint = sb.toString().indexOf("E");
        int point = sb.toString().indexOf(".");
        
        if (expPoint > 0)
        {
            int expValue = Integer.parseInt(sb.substring(expPoint + 1));
            sb = new StringBuffer(sb.substring(0, expPoint));
            if (expValue < 0)
            {
                for (int i = expValue; i < 0; i ++)
                {
                    sb.replace(point, point + 1, sb.substring(point - 1, point));
                    sb.replace(point - 1, point, ".");
                    sb.insert(0, '0');
                }
            }
            else if (expValue >= 0)
            {
                // Appends just enough zeros for the point to move expValue places. "1.0" with
                // exponent 10 gets nine zeros, and "1.23456789" with exponent 7 gets none.
                int tmp = expValue - sb.length() + 1;
                for (int i = 0; i <= tmp; i ++)
                {
                    sb.append('0');
                }
                // Each pass swaps the point with the digit after it, so 1.23456789E7 becomes
                // "12345678.9".
                for (int i = 0; i < expValue; i++)
                {
                    sb.replace(point, point + 1, sb.substring(point + 1, point + 2));
                    sb.replace(point + 1, point + 2, ".");
                    point ++;
                }
            }
        }
        
        // Counts fraction digits and pads to digit, so "5.0" with digit 2 becomes "5.00". A point
        // left at the end by the exponent step has zero fraction digits.
        int fractionDigits = sb.substring(sb.toString().indexOf(".") + 1).length();
        if (fractionDigits < digit)
        {
            for (int i = 0; i < digit - fractionDigits; i ++)
            {
                sb.append('0');
            }
        }
        if (separator != null && separator.length() > 0)
        {
            // Grouping is counted back from the point, so only the integer part gets separators:
            // "12345678.90" gives "12,345,678.90".
            for (int i = (sb.toString().indexOf('.')) - commaDigit; i > 0; i -= commaDigit)
            {
                sb.insert(i, separator);
            }
        }

        // The sign is restored last so it is not counted in grouping.
        if (sign < 0)
        {
            sb.insert(0, '-');
        }

        return sb.toString();
    }
    
    public static String formatString(int num, String format)
    {
        // A fresh DecimalFormat is built on every call. DecimalFormat instances are not
        // thread-safe, so none is shared.
        DecimalFormat df = new DecimalFormat(format);
        return df.format(num);
    }
    
    public static String formatString(long num, String format)
    {
        DecimalFormat df = new DecimalFormat(format);
        return df.format(num);
    }
    
    public static String formatString(float num, String format)
    {
        DecimalFormat df = new DecimalFormat(format);
        return df.format(num);
    }
    
    public static String formatString(double num, String format)
    {
        DecimalFormat df = new DecimalFormat(format);
        return df.format(num);
    }

    /**
     * Returns a value from 0 up to 10^length minus 1 with no zero padding, so length 3 can give 7.
     * A length of 0 or less returns -1.
     */
    public static int getRandom(int length) {
        if (length <= 0) {
            return -1;
        }
        int ret = -1;

        double val = Math.random();
        val = val * Math.pow(10d, length);

        ret = (int) val;
        return ret;
    }
}
