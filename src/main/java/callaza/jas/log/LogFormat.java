/*
 * Turns a header and footer pattern into a list of literal text pieces and Calendar field codes,
 * then renders them around each log line. setHeader and setFooter parse a pattern once and append
 * to their lists, while headString and footerString read the current time on each call and fill in
 * the fields. formatMessage joins header, program name, level name, message and footer. Each call
 * to setHeader or setFooter adds to the pieces already there rather than replacing them.
 */
package callaza.jas.log;

import java.util.ArrayList;
import java.util.Calendar;

public class LogFormat {
	/**
	 * Holds String pieces and Integer Calendar field constants in pattern order; the render
	 * methods tell them apart with instanceof.
	 */
	private ArrayList headerList = new ArrayList();
	private ArrayList footerList = new ArrayList();
	
	protected LogFormat() {}
	
	protected LogFormat(String format) {
		this.setHeader(format);
	}
	
	protected void setHeader(String format) {
		StringBuffer sb = new StringBuffer();
		// Status 0 copies plain characters; status 1 means the previous character was '%' and this
		// one picks a field.
		int status = 0, which = -1;
		
		for(int i=0; format !=null && i<format.length(); i++) {
			char ch = format.charAt(i);
			
			if(status == 0) {
				switch(ch) {
				case '%':
					status = 1;
					break;
				default:
					sb.append(ch);
					break;
				}
			} else if(status == 1) {
				// '%%' yields a single literal percent sign.
				if(ch == '%') {
					sb.append('%');
					status = 0;
				} else {
					which = -1;
					
					if(ch == 'Y')
						which = Calendar.YEAR;
					else if(ch == 'm')
						which = Calendar.MONTH;
					else if(ch == 'd')
						which = Calendar.DAY_OF_MONTH;
					else if(ch == 'H')
						which = Calendar.HOUR_OF_DAY;
					else if(ch == 'M')
						which = Calendar.MINUTE;
					else if(ch == 's')
						which = Calendar.SECOND;
					
					// All six mapped Calendar constants are positive, so which > 0 means a known
					// code. The pending text is flushed first to keep field order: "at %H" becomes
					// the pieces "at " and HOUR_OF_DAY.
					if(which > 0) {
						headerList.add(sb.toString());
						sb.delete(0, sb.length());
						headerList.add(new Integer(which));
						status = 0;
					} else {
						// Unknown codes such as %x are kept as their two literal characters.
						sb.append('%');
						sb.append(ch);
						status = 0;						
					}
				}
			}
		}
		
		// Text after the last code is kept. A '%' as the final character leaves status at 1 and
		// adds nothing.
		if(sb.length() > 0) {
			headerList.add(sb.toString());
		}
	}
	
	/**
	 * Same parser as setHeader, filling footerList instead.
	 */
	protected void setFooter(String format) {
		StringBuffer sb = new StringBuffer();
		int status = 0, which = -1;
		
		for(int i=0; format !=null && i<format.length(); i++) {
			char ch = format.charAt(i);
			
			if(status == 0) {
				switch(ch) {
				case '%':
					status = 1;
					break;
				default:
					sb.append(ch);
					break;
				}
			} else if(status == 1) {
				if(ch == '%') {
					sb.append('%');
					status = 0;
				} else {
					which = -1;
					
					if(ch == 'Y')
						which = Calendar.YEAR;
					else if(ch == 'm')
						which = Calendar.MONTH;
					else if(ch == 'd')
						which = Calendar.DAY_OF_MONTH;
					else if(ch == 'H')
						which = Calendar.HOUR_OF_DAY;
					else if(ch == 'M')
						which = Calendar.MINUTE;
					else if(ch == 's')
						which = Calendar.SECOND;
					
					if(which > 0) {
						footerList.add(sb.toString());
						sb.delete(0, sb.length());
						footerList.add(new Integer(which));
						status = 0;
					} else {
						sb.append('%');
						sb.append(ch);
						status = 0;						
					}
				}
			}
		}
		
		if(sb.length() > 0) {
			footerList.add(sb.toString());
		}
	}
	
	/**
	 * With mode -1 the level tag reads DETAIL, because LogLevel.getName maps any unknown level
	 * there.
	 */
	protected String formatMessage(String msg) {
		return this.formatMessage("Unknown Program", -1, msg);
	}
	
	/**
	 * The result has the shape header + "[program]" + "[LEVEL] " + msg + footer, e.g.
	 * "[APP][ERROR] failed" when header and footer are empty.
	 */
	protected String formatMessage(String program, int mode, String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append(this.headString());
		sb.append("[").append(program).append("]");
		sb.append("[").append(LogLevel.getName(mode)).append("] ");
		sb.append(msg);
		sb.append(this.footerString());		
		
		return sb.toString();
	}
	
	private String headString() {
		int which = 0;
		StringBuffer sb = new StringBuffer();
		// A fresh Calendar per call gives the current local time; header and footer each take
		// their own, so they can differ slightly.
		Calendar today = Calendar.getInstance();
		Object obj = null;
		
		for(int i=0; i<headerList.size(); i++) {
			obj = headerList.get(i);
			
			if(obj instanceof Integer) {
				which = ((Integer)obj).intValue();
				
				if(which == Calendar.YEAR) {
					sb.append(today.get(Calendar.YEAR));
				} else if(which == Calendar.MONTH) {
					// Calendar.MONTH is zero-based, so 1 is added: March gives 2+1=3, padded to
					// "03".
					if(today.get(Calendar.MONTH)+1 < 10)
						sb.append("0");
					sb.append(today.get(Calendar.MONTH)+1);
				} else if(which == Calendar.DAY_OF_MONTH) {
					// Day, hour, minute and second are padded to two digits, so 9:05:07 prints as
					// "09:05:07"; the year is printed unpadded.
					if(today.get(Calendar.DAY_OF_MONTH) < 10)
						sb.append("0");
					sb.append(today.get(Calendar.DAY_OF_MONTH));
				} else if(which == Calendar.HOUR_OF_DAY) {
					if(today.get(Calendar.HOUR_OF_DAY) < 10)
						sb.append("0");
					sb.append(today.get(Calendar.HOUR_OF_DAY));
				} else if(which == Calendar.MINUTE) {
					if(today.get(Calendar.MINUTE) < 10)
						sb.append("0");
					sb.append(today.get(Calendar.MINUTE));
				} else if(which == Calendar.SECOND) {
					if(today.get(Calendar.SECOND) < 10)
						sb.append("0");										
					sb.append(today.get(Calendar.SECOND));
				}
			} else {
				// Literal text pieces are copied unchanged.
				sb.append(obj.toString());
			}
		}
		
		return sb.toString();		
	}
	
	/**
	 * Renders footerList the same way headString renders headerList.
	 */
	private String footerString() {
		int which = 0;
		StringBuffer sb = new StringBuffer();
		Calendar today = Calendar.getInstance();
		Object obj = null;
		
		for(int i=0; i<footerList.size(); i++) {
			obj = footerList.get(i);
			
			if(obj instanceof Integer) {
				which = ((Integer)obj).intValue();
				
				if(which == Calendar.YEAR) {
					sb.append(today.get(Calendar.YEAR));
				} else if(which == Calendar.MONTH) {
					if(today.get(Calendar.MONTH)+1 < 10)
						sb.append("0");
					sb.append(today.get(Calendar.MONTH)+1);
				} else if(which == Calendar.DAY_OF_MONTH) {
					if(today.get(Calendar.DAY_OF_MONTH) < 10)
						sb.append("0");
					sb.append(today.get(Calendar.DAY_OF_MONTH));
				} else if(which == Calendar.HOUR_OF_DAY) {
					if(today.get(Calendar.HOUR_OF_DAY) < 10)
						sb.append("0");
					sb.append(today.get(Calendar.HOUR_OF_DAY));
				} else if(which == Calendar.MINUTE) {
					if(today.get(Calendar.MINUTE) < 10)
						sb.append("0");
					sb.append(today.get(Calendar.MINUTE));
				} else if(which == Calendar.SECOND) {
					if(today.get(Calendar.SECOND) < 10)
						sb.append("0");										
					sb.append(today.get(Calendar.SECOND));
				}
			} else {
				sb.append(obj.toString());
			}
		}
		
		return sb.toString();		
	}	
}
