/*
 * Builds stored-procedure call handles from named SQL entries and tracks the output parameters
 * each call expects, with their types and the order they are read back. Callers register an output
 * parameter's type with replaceOutValue, which stores a placeholder object of the matching class
 * in the output map. getSql renders the SQL list through AbstractVariable, with this handler as
 * the value source. In prepared mode it first resets the output-name list and both cursors. The
 * names in the live list from getOutKeyOrder are then walked with hasNextOut and nextOut, and only
 * prepareInit rewinds that cursor.
 */
package callaza.jas.db;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.sql.AbstractVariable;

/**
 * 根据 SQL 配置创建的操作句柄类。
 * @see callaza.jas.db.QueryHandler
 */
public class CQueryHandler extends QueryHandler implements iCallableQueryData {
	
	/**输出参数类型：字符串*/
	public static final int OUT_DATA_TYPE_STRING=45012;
	/**输出参数类型：整数*/
	public static final int OUT_DATA_TYPE_INTEGER=45013;
	/**输出参数类型：长整数*/
	public static final int OUT_DATA_TYPE_LONG=45014;
	/**输出参数类型：浮点小数*/
	public static final int OUT_DATA_TYPE_FLOAT=45015;
	/**输出参数类型：双精度浮点小数*/
	public static final int OUT_DATA_TYPE_DOUBLE=45016;
	
	/**输出参数类型：游标*/
	public static final int OUT_DATA_TYPE_CURSOR=45017;
	
	/**输出参数序列*/
	private ArrayList outKeyOrder		= new ArrayList();
	/**输出参数位置游标*/
	private int outOrderIndex			= 0;
	/**取值（输入或输出，均为）游标*/
	private int valueElementIndex		= 1;
	
	/**存储过程输出参数 Hashtable 句柄*/
	private Hashtable htOut				= new Hashtable();
	
	/**
	 * 默认构造函数
	 */
	public CQueryHandler(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
	}
	
	/**
	 * 构造函数
	 */
	public CQueryHandler(JasRuntimeProperties runtimeProp,String qry) {
		super(runtimeProp,qry);
		// Only the raw-SQL constructor forces prepared mode, so getSql on such a handle always
		// resets the output state before rendering.
		super.setPrepared(true);
	}
	
	/**
	 * 构造函数
	 */
	public CQueryHandler(JasRuntimeProperties runtimeProp,QueryItem qry) {
		super(runtimeProp,qry);
	}
	
	/**
	 * 构造 CQueryHandler 句柄。
	 * <br><br>例如：
	 * <br>CQueryHandler qh=CQueryHandler.createInstance_2(rp,key);
	 * @param queryKey SQL语句在sql.properties中的标识
	 * @return 相应的 CQueryHandler 句柄
	 */
	public static CQueryHandler createInstance_2(JasRuntimeProperties runtimeProp,String queryKey) {
		// QueryPool.getQuery resolves the key to a configured QueryItem, and the handle is built
		// through the QueryItem constructor, so prepared mode is not forced here.
		return new CQueryHandler(runtimeProp,QueryPool.getQuery(queryKey));
	}
	
	/**
	 * 添加相应存储过程参数函数对应的 value Mapper
	 * @param key 存储过程函数的参数名
	 * @param val 存储过程函数的返回类型(CQueryHandler.OUT_DATA_TYPE_*的取值范围之一)
	 */
	public void replaceOutValue(String key,int val) {
		// A null key, or a type code outside the six OUT_DATA_TYPE constants, leaves the map
		// unchanged. A repeated key overwrites the earlier entry, so the last type registered
		// wins.
		if(key!=null) {
			switch(val) {
				case OUT_DATA_TYPE_STRING:
					// The stored values are placeholders whose class marks the expected type; for
					// example, OUT_DATA_TYPE_LONG stores a Long of 1, and that 1 is not a result.
					htOut.put(key,"");
					break;
				case OUT_DATA_TYPE_INTEGER:
					htOut.put(key,new Integer(1));
					break;
				case OUT_DATA_TYPE_LONG:
					htOut.put(key,new Long(1L));
					break;
				case OUT_DATA_TYPE_FLOAT:
					htOut.put(key,new Float(1.0F));
					break;
				case OUT_DATA_TYPE_DOUBLE:
					htOut.put(key,new Double(1.0));
					break;
				case OUT_DATA_TYPE_CURSOR:
					htOut.put(key,new CallableResult());
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so names added through it are exactly what nextOut later
	 * walks.
	 */
	public ArrayList getOutKeyOrder() {
		return outKeyOrder;
	}
	
	public Hashtable getOutValueMapper() {
		return htOut;
	}
	
	public void setValueElementIndex(int index) {
		this.valueElementIndex = index;
	}
	
	public int getValueElementIndex() {
		return this.valueElementIndex;
	}
	
	/**
	 * 获取当前的SQL语句
	 */
	public String getSql() {
		StringBuffer result=new StringBuffer();
		ArrayList sqlList=this.getQuery().getSqlList();
		// The two branches render the same way. The prepared branch must reset first
		// (prepareInit), then call getKeyOrder, and only then render.
		if(this.isPrepared()){
			prepareInit();
			getKeyOrder();
			result.append(AbstractVariable.getListValue(sqlList,this));
		}else{
			result.append(AbstractVariable.getListValue(sqlList,this));
		}
		return result.toString();
	}
	
	/*获取存储过程下一个输出参数的名字*/
	public Object nextOut() {
		Object obj=null;
		// With two names, the first two calls return them in order and the third returns null
		// without moving the cursor.
		if(outOrderIndex<outKeyOrder.size()) {
			obj=outKeyOrder.get(outOrderIndex);
			outOrderIndex++;
		}
		return obj;
	}
	/*判断后面是否还有存储过程的输出参数*/
	public boolean hasNextOut() {
		return outKeyOrder!=null&&outKeyOrder.size()>0&&outOrderIndex<outKeyOrder.size();
	}
	
	/**
	 * 预编译初始化函数
	 */
	protected void prepareInit() {
		super.prepareInit();
		// Clearing after super.prepareInit starts each render with no output names, the output
		// cursor at 0 and the value index at 1.
		outKeyOrder.clear();
		outOrderIndex			= 0;
		valueElementIndex		= 1;
	}
	
	/**
	 * 构造 CQueryHandler 句柄，同 createInstance_2。
	 */
	public static QueryHandler createInstance(JasRuntimeProperties properties,String s) {
		return createInstance_2(properties,s);
	}
}
