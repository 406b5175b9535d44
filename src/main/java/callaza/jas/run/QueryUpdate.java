package callaza.jas.run;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.db.QueryFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/** QueryFile의 modifiedDate를 체크하여 스레드에 등록된 QueryFile을 갱신한다.
 */
public class QueryUpdate extends JasThread {
	
	/** 웹 어플리케이션 별로 thread를 분리시키기 위해 리스트를 저장하는 hashtable
	 */
	private static final Hashtable checkListMap = new Hashtable();
	
	/** thread가 동기를 맞추기 위한 synchronization 인스턴스
	 */
	private static Object lock = new Object();
	
	public QueryUpdate() {
		super("QueryUpdate");
	}
	
	/**
	 * @param thg JasThreadGroup
	 * @param name String
	 */
	public QueryUpdate(JasThreadGroup thg, String name) {
		super(thg, name);
	}
	
	private ArrayList getCheckList() {
		// The list is kept per context class loader, so each web application tracks its own query
		// files. A stored value of another type is replaced by an empty list.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Object obj = checkListMap.get(loader);
		if (obj == null || !(obj instanceof ArrayList)) {
			obj = new ArrayList();
			checkListMap.put(loader, obj);
		}

		return (ArrayList) obj;
	}
	
	public void exec() {
		Logger logger = LogManager.getLogger();
		logger.detail("--------- QueryUpdate Thread running start -------");
		
		ArrayList checkList;
		synchronized(lock) {
			checkList = new ArrayList(this.getCheckList());
		}
		for(int i=0; i<checkList.size(); i++) {
			QueryFile obj = (QueryFile) checkList.get(i);
			try {
				// An exception from one file is discarded, so the rest are still checked in this
				// pass.
				if (obj.isModified()) {
					obj.update();
				}
			}catch(Exception ex) { }
		}
		
		logger.detail("--------- QueryUpdate Thread running end ---------");
		
	}
	
	/** thread 내부의 리스트에 qryFile를 갱신대상 리스트에 추가한다.<br>
	 * 같은 key의 항목이 이미 있으면 제거한 뒤 새로운 qryFile를 추가한다.<br> 
	 * 기존에 등록된 항목은 qryFile.getKey()의 값으로 찾는다.
	 * @param qryFile QueryFile
	 */
	public void add(QueryFile qryFile) {
		// The lock is static, so add and remove are serialized across every QueryUpdate instance.
		synchronized(lock) {
			ArrayList checkList = this.getCheckList();
			for(int i=0; i<checkList.size(); i++) {
				QueryFile val = (QueryFile) checkList.get(i);
				// Files match by getKey(). Adding a key again replaces the old file and moves it
				// to the end.
				if (qryFile.getKey().equals(val.getKey())) {
					checkList.remove(i);
					break;
				}
			}
			checkList.add(qryFile);
		}
	}
	
	/** thread 내부의 리스트에서 qryFile를 갱신대상 리스트에서 제거한다.
	 * @param qryFile QueryFile
	 */
	public void remove(QueryFile qryFile) {
		synchronized(lock) {
			ArrayList checkList = this.getCheckList();
			for(int i=0; i<checkList.size(); i++) {
				QueryFile val = (QueryFile) checkList.get(i);
				// Removal matches by equals(), not by key. Only the first match is removed.
				if (qryFile.equals(val)) {
					checkList.remove(i);
					break;
				}
			}
		}
	}
	
}
