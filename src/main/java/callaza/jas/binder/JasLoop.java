package callaza.jas.binder;

/**
 * 템플릿을 통해 입력된 사용자 입력값중 루프처리를 위한 값을 보관하는 루프 버퍼 객체
 */
public class JasLoop extends LoopImpl {
	private JasLoop(iData parent) {
		super(parent);
	}

	public static iLoop createInstance() {
		// Created with no parent. DataBuffer.replace sets the parent when the loop is stored,
		// since JasLoop is a LoopImpl.
		return new JasLoop(null);
	}
}
