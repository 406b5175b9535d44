package callaza.jas.run;

/** 스레드의 동작 시작 및 종료 등 관리를 위한 Handler
 * @see JasThreadGroup
 */
public class JasThreadHandler {
	
	/** 기본 JasThreadGroup 을 기동시키는 메소드
	 * @see JasThreadGroup#start()
	 */
	public static void load() {
		JasThreadGroup thg = JasThreadGroup.getDefault();
		thg.start();
	}
	
	/** 기본 JasThreadGroup을 종료시키는 메소드
	 * @see JasThreadGroup#stopThread()
	 */
	public static void unload() {
		JasThreadGroup thg = JasThreadGroup.getDefault();
		// Threads exit at their next checkAlive, which can be up to one sleep interval later.
		thg.stopThread();
	}
	
}
