package callaza.jas.util;

import java.util.ArrayList;

/**
 * Static string helpers for padding, replacing, splitting, hex conversion and trimming.
 */
public class StringUtil
{

	/**
	 * This method pads numbers with predefined characters.
	 * <br>
	 * example)
	 * pad(2, "0", 2) returns "02"
	 * 
	 * @param num number to convert into string
	 * @param s padding string
	 * @param count total length of the result.
	 * @return
	 */
    public static String pad(long num, String s, int count)
    {
        String convertedNum = String.valueOf(num);

        if (convertedNum.length() >= count)
        {
            return convertedNum;
        }
        StringBuffer sb = new StringBuffer((num < 0) ? "-" : "");

        // The padding string is appended once per missing character, so a longer s makes the
        // result exceed count: pad(7, "ab", 3) gives "abab7".
        for (int i = convertedNum.length() + 1; i <= count; i++)
        {
            sb.append(s);
        }
        sb.append((num < 0) ? convertedNum.substring(1) : convertedNum);
        return sb.toString();
    }
    
    /**
     * This method pads string at the end of the origin with predefined characters.
     * <br><br>
     * Ex) pad("abc", "*", 5) returns "abc**"
     * 
     * @param origin String to pad
     * @param s padding string that will be appended after 'origin' String
     * @param count total length of the result.
     * 
     * @return constructed string
     */
    public static String pad(String origin, String s, int count)
    {
        // origin must not be null, because length() is called on it directly.
        if (origin.length() >= count) return origin;
        StringBuffer sb = new StringBuffer(origin);

        // Same per-character rule as the numeric pad: pad("x", "ab", 3) gives "xabab".
        for (int i = origin.length() + 1; i <= count; i ++)
            sb.append(s);
        return sb.toString();
    }
    
    /**
     * This method conducts string replacing. Replaces the string indicated by the parameter 'from' to the string indicated by
     * the parameter 'to'
     * 
     * <br><br>
     * Ex)
     * replace("abcda", "a", "zz"), returns "zzbcdzz"
     * 
     * @param origin String to convert
     * @param from String that will be replaced
     * @param to String that will replace the replaced preceding string.
     * @return
     */
    public static String replace(String origin, String from, String to)
    {
        // Any null argument returns origin unchanged.
        if (origin == null || from == null || to == null) return origin;

        StringBuffer target = null;

        // When from does not occur, the same origin instance is returned without copying.
        if (origin.indexOf(from) < 0) return origin;

        target = new StringBuffer();
        int pos = 0;
        int oldPos = 0;
        // Matches are found left to right without overlap, because the search resumes after the
        // replaced text: replace("aaa", "aa", "b") gives "ba".
        while ( (pos = origin.indexOf(from, oldPos)) >= 0)
        {
            target.append(origin.substring(oldPos, pos));
            target.append(to);

            oldPos = pos + from.length();
        }
        // Appends any text after the last match.
        if (oldPos < origin.length())
            target.append(origin.substring(oldPos));
        return target.toString();
    }
    /**
     * This method is a version of the method replace(String, String, String).
     * 
     * @see callaza.jas.util.StringUtil#replace(String, String, String)
     * @param origin
     * @param from
     * @param to
     * @return
     */
    public static String replace(String origin, char from, char to)
    {
        // A null origin returns null. Every occurrence of from is replaced.
        if (origin == null) return origin;
        
        StringBuffer target = new StringBuffer();
        for (int i = 0; i < origin.length(); i ++) {
            char ch = origin.charAt(i);
            if (ch == from)
            {
                target.append(to);
            }
            else
            {
                target.append(ch);
            }
        }
        return target.toString();
    }
    
    /**
     * This method parses the source string indicated by the paremter 'origin' becaming the delimiter defined by the delimeter
     * 'delim'.
     * <br><br>
     * Ex)
     * parseToken("hello world everyone", " ") returns 
     * "hello"
     * "world"
     * "everyone"<br><br> However,<br>
     * parseToken("hello  world everyone", " ") returns <br>
     * "hello" <br>
     * ""
     * "world" <br>
     * "everyone"
     * 
     * @param origin
     * @param delim
     * @return
     */
    public static ArrayList parseToken(String origin, String delim)
    {
        // Returns an empty list, never null, when origin or delim is null or empty.
        ArrayList ret = new ArrayList();

        if (origin == null || origin.length() == 0) return ret;
        if (delim == null || delim.length() == 0)
        {
            return ret;
        }
        int pos = 0;
        int oldPos = 0;
        // Adjacent delimiters produce an empty token, and the delimiter text itself is dropped.
        while ( (pos = origin.indexOf(delim, oldPos)) >= 0)
        {
            ret.add(origin.substring(oldPos, pos));

            oldPos = pos + delim.length();
        }
        int len = origin.length();
        pos = (len < 0) ? len : pos;
        // The text after the last delimiter is always added, so "a,b," with "," yields "a", "b"
        // and "".
        if (oldPos <= origin.length())
            ret.add(origin.substring(oldPos));
        return ret;
    }
    
    /**
     * This method converts a byte array to Hex string.
     * 
     * @param in bytes to be converted.
     * @return converted hex string.
     */
    public static String toHexString(byte[] in)
    {
        // A null array yields an empty string. Each byte gives two uppercase hex characters, so
        // byte -1 gives "FF".
        StringBuffer sb = new StringBuffer();
        String HEX_STRING = "0123456789ABCDEF";
        for (int i = 0; (in != null && i < in.length); i++)
        {
            byte b = in[i];

            byte upper = (byte) (b & 0xF0); // erases lower 4 bits.
            upper = (byte) (upper >> 4); // shift 4 places to the right.
            upper = (byte) (upper & 0x0F); // for minus value, upper 4 bits are padded with 1s. Add mask value to remove it.

            byte lower = (byte) (b & 0x0F); // erases upper 4 bits.

            sb.append(HEX_STRING.charAt(upper));
            sb.append(HEX_STRING.charAt(lower));
        }
        return sb.toString();
    }
    
    /**
     * This method converts Hex string into bytes.
     * 
     * @param hexString to be converted.
     * @return
     */
    public static byte[] toHexByte(String hexString)
    {
        // Null or odd-length input returns null, while an empty string returns an empty array.
        if (hexString == null || hexString.length() % 2 != 0) return null;
        byte[] ret = new byte[hexString.length() / 2];
        int idx = 0;

        // Upper-casing lets lower-case digits through, so "0aFF" gives bytes 0x0A and 0xFF.
        String source = hexString.toUpperCase();
        for (int i = 0; (source != null && i < source.length()); i += 2)
        {
            char ch = source.charAt(i);
            byte upper = 0;
            byte lower = 0;
            // Any character outside 0-9 and A-F returns null for the whole input, not a partial
            // array.
            if ( ('0' <= ch) && (ch <= '9'))
                upper = (byte) (ch - '0');
            else if ( ('A' <= ch) && (ch <= 'F'))
                upper = (byte) ( (ch - 'A') + 10);
            else
                return null;

            ch = source.charAt(i + 1);
            if ( ('0' <= ch) && (ch <= '9'))
                lower = (byte) (ch - '0');
            else if ( ('A' <= ch) && (ch <= 'F'))
                lower = (byte) ( (ch - 'A') + 10);
            else
                return null;

            upper = (byte) (upper << 4);
            upper = (byte) (upper & 0xF0);

            lower = (byte) (lower & 0x0F);

            ret[idx++] = (byte) (upper | lower);
        }
        return ret;
    }
    
    /**
     * This method returns string as original value with space at both ends removed.
     */
    public static String trim(String orgVal)
    {
        // Null becomes an empty string rather than null.
        return (orgVal != null) ? orgVal.trim() : "";
    }
    
    /**
     * This method conducts letter trimming. left side.
     * 
     * @param orgVal original value
     * @param trimChar letter to be trimed
     * @return trimmed string
     */
    public static String ltrim(String orgVal, char trimChar)
    {
        // Null or empty input returns an empty string.
        if (orgVal == null || orgVal.length() == 0) return "";
        int startPos = orgVal.length();
        for (int i = 0; i < orgVal.length(); i++)
        {
            char ch = orgVal.charAt(i);
            if (ch != trimChar)
            {
                startPos = i;
                break;
            }
        }
        return orgVal.substring(startPos);
    }
    
    /**
     * This method conducts letter trimming. right side.
     * 
     * @param orgVal original value
     * @param trimChar letter to be trimed
     * @return trimmed string
     */
    public static String rtrim(String orgVal, char trimChar)
    {
        if (orgVal == null || orgVal.length() == 0) return "";
        int endPos = -1;
        for (int i = orgVal.length() - 1; i >= 0; i--)
        {
            char ch = orgVal.charAt(i);
            if (ch != trimChar)
            {
                endPos = i;
                break;
            }
        }
        return orgVal.substring(0, endPos + 1);
    }
    
    /**
     * This method conducts letter trimming. Trimming is performed at both ends of the string.
     * 
     * @param orgVal original value
     * @param trimChar letter to be trimed
     * @return trimmed string
     */
    public static String trim(String orgVal, char trimChar)
    {
        // Trims the left side first, then the right side of that result.
        return rtrim(ltrim(orgVal, trimChar), trimChar);
    }
}
