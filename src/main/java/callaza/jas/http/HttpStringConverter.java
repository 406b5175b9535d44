/*
 * Replaces HTML special characters in a string with entity text, and a bit mask picks which of the
 * five characters are replaced. The one-argument form sets all five bits.
 */
package callaza.jas.http;

import callaza.jas.util.StringUtil;

/**
 *
 * HTML 페이지에서 사용되는 특수문자를 HTML Entity 문자로 변환한다.
 * 
 */
public class HttpStringConverter {
  public static final int AMP = 0x01;
  public static final int LT = 0x02;
  public static final int GT = 0x04;
  public static final int QUOT = 0x08;
  public static final int APOS = 0x10;

  public static synchronized String convert(String val) {
    return convert(val, AMP | LT | GT | QUOT | APOS);
  }

  public static synchronized String convert(String val, int option) {
    String ret = new String(val);
    // Ampersand goes first, so the "&" inside entities added by later steps is not escaped again:
    // "<" becomes "&lt;", not "&amp;lt;".
    if ((option & AMP) > 0) {
      ret = StringUtil.replace(ret, "&", "&amp;");
    }
    if ((option & LT) > 0) {
      ret = StringUtil.replace(ret, "<", "&lt;");
    }
    if ((option & GT) > 0) {
      ret = StringUtil.replace(ret, ">", "&gt;");
    }
    if ((option & QUOT) > 0) {
      ret = StringUtil.replace(ret, "\"", "&quot;");
    }
    if ((option & APOS) > 0) {
      ret = StringUtil.replace(ret, "'", "&apos;");
    }

    return ret;
  }
}
