/*
 * Inner template for a loop section: it reports TEMPLATE_TYPE_LOOP and never reports itself as
 * modified, so there is nothing for update to refresh.
 */
package callaza.jas.binder;

/**
 * 반복문 내부의 템플릿 정보를 처리하는 클래스
 */
public class LoopInnerTemplateImpl extends InnerTemplateImpl{

	private LoopInnerTemplateImpl(){
		super();
	}

	public LoopInnerTemplateImpl(callaza.jas.JasRuntimeProperties runtimeProp, String category, String name, iTemplate parent){
		super(runtimeProp, category, name, parent);
	}

	public int getInnerType(){
		return TEMPLATE_TYPE_LOOP;
	}

	public boolean isModified(){
		return false;
	}
	public void update(){
		// do nothing
	}
}
