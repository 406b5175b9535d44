package callaza.jas.db;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.iCloseable;

/*
 * 存储过程调用之后的返回结果类
 */
public class CallableResult implements iCloseable {
	private JasRuntimeProperties runtimeProperties=null;
	/**
	 * Values are stored by name, and a null value is stored as an empty string, so lookups never
	 * meet a stored null.
	 */
	private Hashtable data=new Hashtable();
	private CallableStatement cstmt=null;
	/**
	 * True while the statement's current result is a result set that nextResultSet has not yet
	 * returned (the first one, or one hasNextResult moved to), so hasNextResult reports it without
	 * asking the driver.
	 */
	private boolean hasFirstResultSet=false;
	private String dbCharset=null;
	private String clientCharset=null;
	
	protected CallableResult() {}
	
	protected CallableResult(JasRuntimeProperties runtimeProp,CallableStatement cstmt,String dbCharset,String clientCharset) {
		this.runtimeProperties=runtimeProp;
		this.cstmt=cstmt;
		if(dbCharset!=null) this.dbCharset=dbCharset.trim();
		if(clientCharset!=null) this.clientCharset=clientCharset.trim();
	}
	
	protected CallableResult(JasRuntimeProperties runtimeProp,CallableStatement cstmt,boolean hasFirstResultSet,String dbCharset,String clientCharset) {
		this.runtimeProperties=runtimeProp;
		this.cstmt=cstmt;
		this.hasFirstResultSet=hasFirstResultSet;
		if(dbCharset!=null) this.dbCharset=dbCharset.trim();
		if(clientCharset!=null) this.clientCharset=clientCharset.trim();
	}
	
	protected void setValue(String key,Object val) {
		if(key!=null) {
			data.put(key,val==null?"":val);
		}
	}
	
	protected void setValue(String key,int val) {
		setValue(key,new Integer(val));
	}
	
	protected void setValue(String key,long val) {
		setValue(key,new Long(val));
	}
	
	protected void setValue(String key,float val) {
		setValue(key,new Float(val));
	}
	
	protected void setValue(String key,double val) {
		setValue(key,new Double(val));
	}
	
	public int getColumnCount() {
		return data.size();
	}
	
	public ArrayList getColumnList() {
		ArrayList ret=new ArrayList();
		Enumeration e=data.keys();
		while(e.hasMoreElements()) ret.add(e.nextElement());
		return ret;
	}
	
	public Object getObject(String fieldName) {
		Object val=data.get(fieldName);
		if(val instanceof ResultSet) {
			// Each call wraps a stored ResultSet in a new ResultRow over the same statement.
			val=new ResultRow(runtimeProperties,cstmt,(ResultSet)val);
		}
		return val;
	}
	
	/*
	 * @return true		exists another result set.
	 */
	public boolean hasNextResult() {
		boolean flag=false;
		try {
			// JDBC getMoreResults moves past the current result, so it must not be called while
			// the current result set is still unread. Any exception reads as no more results.
			if(hasFirstResultSet) {
				flag=true;
			}else{
				flag=cstmt!=null&&cstmt.getMoreResults();
				hasFirstResultSet=flag;
			}
		}catch(Exception e) {
			//do nothing.
		}
		return flag;
	}
	
	public iResult nextResultSet() {
		ResultRow rs=null;
		try {
			if(hasNextResult()) {
				ResultSet rs2=cstmt.getResultSet();
				if(rs2!=null) {
					// The result set is kept in data under a name built from its hash code so
					// close() can reach it; it then also counts in getColumnCount and
					// getColumnList. The row is not given the statement, so reading it to its end
					// does not close the statement and later result sets stay readable.
					data.put("GET_MORE_RESULTS_"+rs2.hashCode(),rs2);
					rs=new ResultRow(runtimeProperties,null,rs2);
				}
				// Cleared even when no result set came back, so later calls ask the driver.
				hasFirstResultSet=false;
			}
		}catch(Exception e) {
		}
		return rs;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public Object getObject(int pos) {
		// Positions are 1-based and follow Hashtable enumeration order, which is not insertion
		// order; zero, negative or past-the-end positions give null.
		Enumeration e=data.elements();
		int idx=1;
		Object ret=null;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				if(val instanceof ResultSet) {
					val=new ResultRow(runtimeProperties,cstmt,(ResultSet)val);
				}
				ret=val;
				break;
			}
			idx++;
		}
		return ret;
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param fieldName	字段名字
	 * @return 存储过程返回的字段值
	 */
	public String getString(String fieldName) {
		Object val=data.get(fieldName);
		String ret=null;
		if(val!=null) {
			ret=val.toString();
			try {
				// Recoding runs only when both charsets are set and differ ignoring case: the text
				// becomes bytes in dbCharset and is read back as clientCharset. An unknown charset
				// name is logged at debug level and the value is returned unconverted. A missing
				// field gives an empty string.
				boolean flag=dbCharset!=null&&clientCharset!=null&&!dbCharset.equalsIgnoreCase(clientCharset);
				if(flag) ret=new String(ret.getBytes(dbCharset),clientCharset);
			}catch(UnsupportedEncodingException e) {
				runtimeProperties.getLogger().debug(e);
			}
		}
		return ret!=null?ret:"";
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public String getString(int pos) {
		Enumeration e=data.elements();
		int idx=1;
		String ret=null;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				ret=val.toString();
				break;
			}
			idx++;
		}
		if(ret!=null) {
			try {
				boolean flag=dbCharset!=null&&clientCharset!=null&&!dbCharset.equalsIgnoreCase(clientCharset);
				if(flag) ret=new String(ret.getBytes(dbCharset),clientCharset);
			}catch(UnsupportedEncodingException usee) {
				runtimeProperties.getLogger().debug(usee);
			}
		}
		return ret!=null?ret:"";
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param fieldName	字段名字
	 * @return 存储过程返回的字段值
	 */
	public int getInteger(String fieldName) {
		// Missing or unparseable values give -1, the same as a stored -1. Numbers are narrowed by
		// intValue, so a Double 2.9 gives 2.
		int ret=-1;
		Object val=data.get(fieldName);
		if(val!=null) {
			if(val instanceof Number) {
				ret=((Number)val).intValue();
			}else{
				try {
					ret=Integer.parseInt(val.toString());
				}catch(NumberFormatException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public int getInteger(int pos) {
		// Same defaults as the name lookup, with 1-based positions in Hashtable enumeration order;
		// a position with no entry gives -1.
		Enumeration e=data.elements();
		int idx=1;
		int ret=-1;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				if(val instanceof Number) {
					ret=((Number)val).intValue();
				}else{
					try {
						ret=Integer.parseInt(val.toString());
					}catch(NumberFormatException e1) {
					}
				}
				break;
			}
			idx++;
		}
		return ret;
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param fieldName	字段名字
	 * @return 存储过程返回的字段值
	 */
	public long getLong(String fieldName) {
		long ret=-1;
		Object val=data.get(fieldName);
		if(val!=null) {
			if(val instanceof Number) {
				ret=((Number)val).longValue();
			}else{
				try {
					ret=Long.parseLong(val.toString());
				}catch(NumberFormatException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public long getLong(int pos) {
		Enumeration e=data.elements();
		int idx=1;
		long ret=-1;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				if(val instanceof Number) {
					ret=((Number)val).longValue();
				}else{
					try {
						ret=Long.parseLong(val.toString());
					}catch(NumberFormatException e1) {
					}
				}
				break;
			}
			idx++;
		}
		return ret;
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param fieldName	字段名字
	 * @return 存储过程返回的字段值
	 */
	public float getFloat(String fieldName) {
		// Same -1 default for missing or unparseable values; the long, float and double getters
		// all follow this rule.
		float ret=-1;
		Object val=data.get(fieldName);
		if(val!=null) {
			if(val instanceof Number) {
				ret=((Number)val).floatValue();
			}else{
				try {
					ret=Float.parseFloat(val.toString());
				}catch(NumberFormatException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public float getFloat(int pos) {
		Enumeration e=data.elements();
		int idx=1;
		float ret=-1;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				if(val instanceof Number) {
					ret=((Number)val).floatValue();
				}else{
					try {
						ret=Float.parseFloat(val.toString());
					}catch(NumberFormatException e1) {
					}
				}
				break;
			}
			idx++;
		}
		return ret;
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param fieldName	字段名字
	 * @return 存储过程返回的字段值
	 */
	public double getDouble(String fieldName) {
		double ret=-1;
		Object val=data.get(fieldName);
		if(val!=null) {
			if(val instanceof Number) {
				ret=((Number)val).doubleValue();
			}else{
				try {
					ret=Double.parseDouble(val.toString());
				}catch(NumberFormatException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public double getDouble(int pos) {
		Enumeration e=data.elements();
		int idx=1;
		double ret=-1;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				if(val instanceof Number) {
					ret=((Number)val).doubleValue();
				}else{
					try {
						ret=Double.parseDouble(val.toString());
					}catch(NumberFormatException e1) {
					}
				}
				break;
			}
			idx++;
		}
		return ret;
	}
	
	/**
	 * 尚未支持，总是返回 null。
	 * @param name	字段名字
	 * @return null
	 */
	public Timestamp getTimestamp(String name) {
		return null;
	}
	
	/**
	 * 尚未支持，总是返回 null。
	 * @param pos	字段位置
	 * @return null
	 */
	public Timestamp getTimestamp(int pos) {
		return null;
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param name	字段名字
	 * @return 存储过程返回的字段值
	 */
	public InputStream getStream(String name) {
		// Returns null when the field is absent; otherwise the stream reads the array from
		// getBinary.
		byte bval[]=getBinary(name);
		ByteArrayInputStream bis=null;
		if(bval!=null) bis=new ByteArrayInputStream(bval);
		return bis;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public InputStream getStream(int pos) {
		byte bval[]=getBinary(pos);
		ByteArrayInputStream bis=null;
		if(bval!=null) bis=new ByteArrayInputStream(bval);
		return bis;
	}
	
	/**
	 * 按取字段名字，返回字段值，不进行结果集游标移动。
	 * @param name	字段名字
	 * @return 存储过程返回的字段值
	 */
	public byte[] getBinary(String name) {
		// Non-binary values are converted with the platform default charset, without the
		// dbCharset/clientCharset recoding that getString applies.
		byte ret[]=null;
		Object val=data.get(name);
		if(val!=null) {
			if(val instanceof byte[])
				ret=(byte[])val;
			else
				ret=val.toString().getBytes();
		}
		return ret;
	}
	
	/**
	 * 按取字段位置，返回字段值，不进行结果集游标移动。
	 * @param pos	字段位置
	 * @return 存储过程返回的字段值
	 */
	public byte[] getBinary(int pos) {
		byte ret[]=null;
		Enumeration e=data.elements();
		int idx=1;
		while(e.hasMoreElements()) {
			Object val=e.nextElement();
			if(idx==pos) {
				if(val instanceof byte[])
					ret=(byte[])val;
				else
					try {
						ret=val.toString().getBytes();
					}catch(Exception e1) {
					}
				break;
			}
			idx++;
		}
		return ret;
	}
	
	/**
	 * 关闭当前存储过程结果集（句柄）
	 */
	public void close() {
		if(cstmt!=null) {
			try {
				while(hasNextResult()) {
					iResult r=nextResultSet();
					if(r!=null) r.close();
				}
				Enumeration e=data.elements();
				while(e.hasMoreElements()) {
					Object val=e.nextElement();
					if(val instanceof ResultSet) ((ResultSet)val).close();
				}
				cstmt.close();
				cstmt=null;
			}catch(SQLException e) {}
		}
	}
	
	/**
	 * 判断当前存储过程结果集（句柄）是否已经关闭。
	 * @returns 连接状态：true-已经关闭，false-仍然连接
	 */
	public boolean isClosed() {
		// Closed means the statement reference is gone, so an instance from the default
		// constructor reports closed from the start.
		if(cstmt==null) return true;
		return false;
	}
	
}
