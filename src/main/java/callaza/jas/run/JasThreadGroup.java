package callaza.jas.run;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/** 스레드를 구동시키는 컨테이너 스레드 그룹
 * @see JasThread
 */
public class JasThreadGroup extends ThreadGroup {
	
	/** 웹 어플리케이션 별로 thread를 분리시키기 위해 thread 리스트를 저장하는 hashtable
	 */
	private static final Hashtable threadMap = new Hashtable();
	
	/** 스레드를 계속 유지시킬 것인지 판단하는 플래그
	 */
	private boolean alive = true;
	
	/** 기본 그룹 이름
	 */
	public static String DEFAULT_NAME = "JAS_FRAMEWORK";
	
	/** 기본 JasThreadGroup instance
	 */
	private static JasThreadGroup DEFAULT = null;
	
	/** 생성자
	 */
	public JasThreadGroup() {
		this(DEFAULT_NAME);
	}
	
	/** 생성자
	 * @param name ThradGroup 이름
	 */
	public JasThreadGroup(String name) {
		super(name);
	}
	
	/** 기본 JasThreadGroup instance
	 */
	public static JasThreadGroup getDefault() {
		// Created on first use and shared by every JasThread constructed without an explicit
		// group.
		if (DEFAULT == null) {
			DEFAULT = new JasThreadGroup();
		}
		return DEFAULT;
	}
	
	/**
	 * Lists are kept per context class loader, as in the update threads.
	 */
	private ArrayList getThreadList() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Object obj = threadMap.get(loader);
		if (obj == null || !(obj instanceof ArrayList)) {
			obj = new ArrayList();
			threadMap.put(loader, obj);
		}
		
		return (ArrayList) obj;
	}
	
	/** 설정된 스레드들 중 아직 시작되지 않은 스레드를 생성하여 실행시키는 메소드로서
	 * JasThreadHandler 에 의해 호출된다.
	 * @see JasThreadHandler
	 */
	public void start() {
		this.alive = true;
		try {
			// Only names in jas.run.thread.name that have no running thread in this loader's list
			// are started. Calling this again starts only newly configured or ended names.
			String[] runList = Config.getStringValues("jas.run.thread.name");
			if (runList != null && runList.length > 0) {
				ArrayList threadList = this.getThreadList();
				Class[] classParam = new Class[2];
				Object[] initVal = new Object[2];
				// The lookup needs a public constructor of (this runtime class, String), so each
				// configured class must declare one with exactly these types.
				classParam[0] = this.getClass();
				initVal[0] = this;
				for(int i=0; runList != null && i<runList.length; i++) {
					String name = runList[i];
					boolean alreadyStarted = false;
					for(int j=0; threadList != null && j<threadList.size(); j++) {
						JasThread thread = (JasThread) threadList.get(j);
						if (name.equals(thread.getName())) {
							if (thread.isAlive()) {
								alreadyStarted = true;
								break;
							}
							threadList.remove(j--);
						}
					}
					if (!alreadyStarted) {
						try {
							Class cls = Class.forName(Config.getString("jas.run.thread."+name+".class"));
							classParam[1] = name.getClass();
							Constructor cstr = cls.getConstructor(classParam);
							initVal[1] = name;
							JasThread thread = (JasThread) cstr.newInstance(initVal);
							thread.start();
							threadList.add(thread);
						}catch(Exception ex) {
							Logger logger = LogManager.getLogger();
							logger.error(" Exception has been caught at JasThreadGroup.start() : "+ex);
							logger.error(ex);
						}
					}
				}
			}
		}catch(Exception ex) {
			Logger logger = LogManager.getLogger();
			logger.error(ex);
		}
	}
	
	/** 스레드를 종료시킨다.
	 * 즉, run 메소드가 무한루프 중인 스레드에 대하여
	 * 이 메소드에 의해 alive 값을 변경시키면 다음 checkAlive() 확인 시 무한루프가 종료되는 것이다.
	 */
	protected void stopThread() {
		// start() sets alive back to true. Each looping thread notices the change
		// only after its current sleep ends.
		this.alive = false;
	}
	
	/** 스레드를 계속 유지시키는지 판단하는 메소드
	 * @return boolean
	 */
	protected boolean checkAlive() {
		return alive;
	}
	
	/** 주어진 thread를 실행하고 스레드 리스트에 추가
	 * @param thread JasThread
	 */
	public void addThread(JasThread thread) {
		ArrayList threadList = this.getThreadList();
		// The thread is recorded in the list of the caller's context class loader, not the started
		// thread's.
		thread.start();
		threadList.add(thread);
	}
	
}
