package callaza.jas.run;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/** 템플릿 modifiedDate를 체크하여 스레드에 등록된 템플릿을 갱신한다.
 */
public class TemplateUpdate extends JasThread {
	
	/** 웹 어플리케이션 별로 thread를 분리시키기 위해 리스트를 저장하는 hashtable
	 */
	private static final Hashtable checkListMap = new Hashtable();
	
	/** thread가 동기를 맞추기 위한 synchronization 인스턴스
	 */
	private static Object lock = new Object();
	
	public TemplateUpdate() {
		super("TemplateUpdate");
	}
	
	/**
	 * @param thg JasThreadGroup
	 * @param name String
	 */
	public TemplateUpdate(JasThreadGroup thg, String name) {
		super(thg, name);
	}
	
	private ArrayList getCheckList() {
		// The list is kept per context class loader, so each web application tracks its own
		// templates. A stored value of another type is replaced by an empty list.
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
		logger.detail("--------- TemplateUpdate Thread running start -------");
		ArrayList templateList;
		synchronized(lock) {
			templateList = new ArrayList(this.getCheckList());
		}
		// A copy is walked: an update may take its own entry off the list (Container.remove).
		for(int i=templateList.size()-1; i>=0; i--) {
			iUpdatable obj = (iUpdatable) templateList.get(i);
			try {
				// An exception from one template is discarded, so the rest are still checked in
				// this pass.
				if (obj.isModified()) {
					obj.update();
				}
			}catch(Exception ex) { }
		}
		logger.detail("--------- TemplateUpdate Thread running end ---------");
	}
	
	/** thread 내부의 리스트에 obj를 갱신대상 리스트에 추가한다.<br>
	 * 같은 key의 항목이 이미 있으면 제거한 뒤 새로운 obj를 추가한다.<br> 
	 * 기존에 등록된 항목은 obj.getKey()의 값으로 찾는다.
	 * @param obj iUpdatable
	 */
	public void add(iUpdatable obj) {
		// The lock is static, so add and remove are serialized across every TemplateUpdate
		// instance.
		synchronized(lock) {
			ArrayList templateList = this.getCheckList();
			for(int i=0; i<templateList.size(); i++) {
				iUpdatable val = (iUpdatable) templateList.get(i);
				// Templates match by getKey(). Adding a key again replaces the old entry and moves
				// it to the end.
				if (obj.getKey().equals(val.getKey())) {
					templateList.remove(i);
					break;
				}
			}
			templateList.add(obj);
		}
	}
	
	/** thread 내부의 리스트에서 obj를 갱신대상 리스트에서 제거한다.
	 * @param obj iUpdatable
	 */
	public void remove(iUpdatable obj) {
		synchronized(lock) {
			ArrayList templateList = this.getCheckList();
			for(int i=0; i<templateList.size(); i++) {
				iUpdatable val = (iUpdatable) templateList.get(i);
				// Removal matches by equals(), not by key. Only the first match is removed.
				if (obj.equals(val)) {
					templateList.remove(i);
					break;
				}
			}
		}
	}
	
}
