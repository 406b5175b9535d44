package callaza.jas.run;

import java.util.Calendar;
import java.util.Hashtable;

import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.util.DateUtil;
import callaza.jas.util.JasTimer;

/** 프레임워크 라이브러리에서 스레드를 사용할 때 상속받아 구현하는 추상 클래스<br>
 * 스레드 이름별로 동시에 실행될 수 있는 최대 인스턴스 수는 maxInstance()로 지정한다.<br>
 * 0이면 인스턴스 수를 제한하지 않고, 음수이면 스레드를 실행하지 않는다.
 */
public abstract class JasThread extends Thread{
	
	/** 시작 시각 설정을 읽지 못할 때 사용하는 기준 시각
	 */
	private static final Calendar today = Calendar.getInstance();
	
	/** 스레드의 실행 주기를 관리하는 인스턴스
	 */
	private JasTimer timer = null;
	
	/** 스레드의 loop 주기 설정하는 변수
	 */
	private int sleep = Integer.MAX_VALUE;
	
	/** 스레드 이름별 최대 인스턴스 수와 현재 인스턴스 수를 유지하는 hashtable
	 */
	private static Hashtable inst = new Hashtable();
	
	private JasThread() { }
	
	/** 생성자
	 * @param name 스레드의 이름
	 */
	public JasThread(String name) {
		this(JasThreadGroup.getDefault(), name);
	}
	
	/** 생성자
	 * @param thg JasThreadGroup
	 * @param name 스레드의 이름
	 */
	public JasThread(JasThreadGroup thg, String name) {
		super(thg, name);
		this.initialize();
	}
	
	/**
	 * The first thread of a name makes its counters, max 0 and current 0. Later threads of that
	 * name share them, so run() can cap how many run at once.
	 */
	private void initialize() {
		if (inst == null) {
			inst = new Hashtable();
		}
		int[] inst = new int[2];
		inst[0] = 0; // max instance
		inst[1] = 0; // current instance
		if (!this.inst.containsKey(this.getName())) this.inst.put(this.getName(), inst);
	}
	
	/** 스레드의 실행 주기를 관리하는 JasTimer를 지정한다.
	 * @param timer JasTimer
	 */
	public void setTimer(JasTimer timer) {
		this.timer = timer;
	}
	
	/** 스레드의 loop 간격을 설정하는 함수<br>
	 * 설정한 시간이 지나는 동안 스래드를 sleep 시킨다.<br>
	 * 만약 (-) 값을 입력하면 Integer.MAX_VALUE 값으로 설정한다.
	 * @param sleep 스레드 loop 간격을 설정하기 위한 초 단위 값.
	 */
	public void sleepTime(int sleep) {
		// The value is in seconds, and run multiplies it by 1000L. Integer.MAX_VALUE seconds is
		// about 68 years, so the loop effectively never wakes.
		this.sleep = (sleep < 0) ? Integer.MAX_VALUE : sleep;
	}
	
	/** 스레드를 동시에 실행할 수 있는 최대 인스턴스의 수를 지정한다.<br>
	 * 만약 지정하지 않으면 이 값은 0으로 기본 설정되며, 0이면 인스턴스 수를 제한하지 않는다.
	 * @param max 최대 스레드 인스턴스 수
	 */
	public void maxInstance(int max) {
		int[] inst = (this.inst == null) ? null : (int[]) this.inst.get(this.getName());
		if (inst != null) {
			inst[0] = max;
		}
	}
	
	/** 해당 스레드가 최대로 실행될 수 있는 인스턴스의 수를 얻어온다.
	 */
	private int getMaxInstance() {
		int[] inst = (int[]) this.inst.get(this.getName());
		if (inst != null) {
			return inst[0];
		}
		return 0;
	}
	
	/** 스레드의 인스턴스 수를 증가시킨다.
	 */
	private void incrementInstance() {
		synchronized (JasThread.class) {
			if (this.inst != null) {
				int[] inst = (int[]) this.inst.get(this.getName());
				if (inst != null) {
					inst[1] += 1;
				}
			}
		}
	}
	
	/** 스레드의 인스턴스 수를 감소시킨다.
	 */
	private void decrementInstance() {
		synchronized (JasThread.class) {
			if (this.inst != null) {
				int[] inst = (int[]) this.inst.get(this.getName());
				if (inst != null) {
					// The count never goes below zero.
					inst[1] -= (inst[1] <= 0) ? 0 : 1;
				}
			}
		}
	}
	
	/** 현재 JasThread 상속 클래스의 인스턴스 수를 얻어온다.
	 */
	private int getCurrentInstance() {
		int[] inst = (int[]) this.inst.get(this.getName());
		if (inst != null) {
			return inst[1];
		}
		return 0;
	}
	
	public void run() {
		// A max of 0 is unlimited, a positive max caps the running count, and a negative max skips
		// the body so the thread ends at once. On the first check, max holds whatever was set
		// since construction, because updateAttribute has not run yet.
		boolean admitted;
		synchronized (JasThread.class) {
			admitted = getMaxInstance() == 0 || (getMaxInstance() >= 0 && getCurrentInstance() < getMaxInstance());
			if (admitted) {
				this.incrementInstance();
			}
		}
		if (admitted) {
			// Only a member of a JasThreadGroup enters the loop, because checkAlive casts the
			// group to JasThreadGroup.
			if (this.getThreadGroup() instanceof JasThreadGroup) {
				int rep = -1;
				boolean checkFlag = false;
				while(true) {
					Logger logger = LogManager.getLogger();
					try {
						// Settings are re-read on every pass, so config changes apply without a
						// restart. This call also creates the timer before timer.check() uses it.
						this.updateAttribute();
						if (logger != null) {
							logger.detail("--------- JasThread Thread running start ------- : "+this.getName());
						}
						// Checked before exec, so a stopped group exits without one more exec.
						if (!this.checkAlive()) {
							break;
						}
						if (this.timer.check()) {
							if (logger != null) {
								logger.detail("--------- JasThread Thread executing start ------- ");
							}
							this.exec();
							if (logger != null) {
								logger.detail("--------- JasThread Thread executing end ------- ");
							}
						}
						if (logger != null) {
							logger.detail("--------- JasThread Thread running end --------- : "+this.getName());
						}
					}catch(Exception ex) {
						ex.printStackTrace();
						if (logger != null) {
							logger.error("Exception has been caught at JasThread.run()0 : "+ex);
						}
					}
					
					// 무한루프 방지를 위해 반드시 아래의 sleep 메소드를 실행한다
					try {
						// The multiplication is done in long: 20 seconds becomes 20000 ms. In int
						// it would overflow above 2147483 seconds.
						sleep(this.sleep*1000L);
					}catch(Exception ex) {
						if (logger != null) {
							logger.error("Exception has been caught at JasThread.run()1 : "+ex.toString());
						}
					}
				}
			}else {
				JasThreadGroup thg = new JasThreadGroup();
				thg.addThread(this);
			}
			this.decrementInstance();
		}
	}
	
	/** 스레드가 유지되어야 하는지 그 여부를 판단하기 위한 메소드
	 * @return boolean
	 */
	private boolean checkAlive() {
		JasThreadGroup thg = (JasThreadGroup) this.getThreadGroup();
		return thg.checkAlive();
	}
	
	/** 상속받는 클래스에서 실제 실행의 단위가 되는 메소드
	 * 상속받는 클래스는 스래드가 구동할 내용을 구현한다
	 */
	public abstract void exec() throws Exception;
	
	/** run() 메소드의 무한루프 수행중 매번 설정값으로 구동 속성을 갱신한다.
	 */
	private void updateAttribute() {
		String name = this.getName();
		
		int tmp = Config.getInteger("jas.run.thread."+name+".sleep");
		// A negative value falls back to a 20 second sleep.
		tmp = (tmp < 0) ? 20 : tmp;
		this.sleepTime(tmp);
		
		if (this.timer == null) {
			this.timer = new JasTimer();
		}
		
		tmp = Config.getInteger("jas.run.thread."+name+".period.flag");
		// A negative flag falls back to 1, and a negative period falls back to Integer.MAX_VALUE.
		tmp = (tmp < 0) ? 1 : tmp;
		this.timer.setFlag(tmp);
		
		tmp = Config.getInteger("jas.run.thread."+name+".period.time");
		tmp = (tmp < 0) ? Integer.MAX_VALUE : tmp;
		this.timer.setPeriod(tmp);
		
		String strTime = Config.getString("jas.run.thread."+name+".start.time");
		try {
			// An unparsable start time falls back to the class load time held in today.
			this.timer.startWhen(DateUtil.toDateTime(strTime, " ", "/", ":", 3));
		}catch(Exception ex) { 
			this.timer.startWhen(today);
		}
		
		// Applied unchanged, so a negative setting keeps later runs of this name from starting the
		// loop.
		tmp = Config.getInteger("jas.run.thread."+name+".max");
		this.maxInstance(tmp);
	}
	
}
