package callaza.jas.run;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/** Config의 modifiedDate를 체크하여 스레드에 등록된 config를 갱신한다.
 */
public class ConfigUpdate extends JasThread {

	/** 웹 어플리케이션 별로 thread를 분리시키기 위해 리스트를 저장하는 hashtable
	 */
	private static final Hashtable checkListMap = new Hashtable();
	
	/** thread가 동기를 맞추기 위한 synchronization 인스턴스
	 */
	private static Object lock = new Object();

	public ConfigUpdate() {
		super("ConfigLoader");
	}
	
	/**
	 * @param thg JasThreadGroup
	 * @param name String
	 */
	public ConfigUpdate(JasThreadGroup thg, String name) {
		super(thg, name);
	}
	
	/**
	 * Each context class loader gets its own list, so web applications sharing this class in one
	 * JVM keep separate lists. A stored value that is not an ArrayList is replaced by an empty
	 * list.
	 */
	private ArrayList getCheckList() {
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
		logger.detail("--------- CheckUpdate Thread running start -------");
		ArrayList checkList;
		synchronized(lock) {
			checkList = new ArrayList(this.getCheckList());
		}
		for(int i=0; i<checkList.size(); i++) {
			iUpdatable obj = (iUpdatable) checkList.get(i);
			try {
				// An exception from one item is discarded, so the remaining items are still
				// checked in this pass.
				if (obj.isModified()) {
					obj.update();
				}
			}catch(Exception ex) { }
		}
		logger.detail("--------- CheckUpdate Thread running end ---------");
	}

	/** thread 내부의 리스트에 obj를 갱신대상 리스트에 추가한다.<br>
	 * 같은 key의 항목이 이미 있으면 제거한 뒤 새로운 obj를 추가한다.<br>
	 * 기존에 등록된 항목은 obj.getKey()의 값으로 찾는다.
	 * @param obj iUpdatable
	 */
	public void add(iUpdatable obj) {
		// The lock is static, so add and remove are serialized across every ConfigUpdate instance.
		synchronized(lock) {
			ArrayList checkList = this.getCheckList();
			for(int i=0; i<checkList.size(); i++) {
				iUpdatable val = (iUpdatable) checkList.get(i);
				// Items match by getKey(). Registering a key again replaces the old object and
				// moves it to the end of the list.
				if (obj.getKey().equals(val.getKey())) {
					checkList.remove(i);
					break;
				}
			}
			checkList.add(obj);
		}
	}
	
	/** thread 내부의 리스트에서 obj를 갱신대상 리스트에서 제거한다.
	 * @param obj iUpdatable
	 */
	public void remove(iUpdatable obj) {
		synchronized(lock) {
			ArrayList checkList = this.getCheckList();
			for(int i=0; i<checkList.size(); i++) {
				iUpdatable val = (iUpdatable) checkList.get(i);
				// Unlike add, removal matches by equals(). Only the first match is removed.
				if (obj.equals(val)) {
					checkList.remove(i);
					break;
				}
			}
		}
	}

}
