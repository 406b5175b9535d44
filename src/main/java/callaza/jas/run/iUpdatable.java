package callaza.jas.run;

/** 주기적으로 갱신의 여부를 동일한 Thread 내부에서 체크해야 할 경우
 */
public interface iUpdatable {
	
	/** 갱신되어야 하는 상태인지 체크할 때 사용하는 메소드
	 */
	public boolean isModified();
	
	/** 실제 갱신할 내용을 하나의 Thread 내부에서 구현할 때 사용하는 메소드
	 */
	public void update();
	
	/** 갱신하려는 대상의 객체를 구분하여 하나의 Thread 내부에서 갱신작업을 할 수 있도록 구분하기 위한 정보를 추출해내는 메소드
	 * @return String
	 */
	public String getKey();
	
}
