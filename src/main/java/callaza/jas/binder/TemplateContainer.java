package callaza.jas.binder;

import callaza.jas.Jas;
import callaza.jas.JasRuntimeProperties;

public class TemplateContainer extends Container{

	private JasRuntimeProperties runtimeProperties = null;
	private String category = null;

	public TemplateContainer(JasRuntimeProperties runtimeProp, String category){
		super();
		this.runtimeProperties = runtimeProp;
		this.category = category;
	}

	public Object get(String name) throws ObjectNotFoundException{
		iTemplate tmpl = null;
		// 동적 실행 모드가 아니면 시스템 캐쉬를 사용하지 않는다.
		if(Jas.runtimeMode()){

			Object val = super.get(category, name);
			if(val != null){
				// 캐쉬된 템플릿 객체
				if(val instanceof iTemplate){
					tmpl = (iTemplate)val;
					// A stale template is reparsed and replaced. If reparsing gives null, null is
					// returned and the stale entry stays cached.
					if(tmpl.isModified()){
		            	tmpl = this.load(name); // 변환하고
						if(tmpl != null){
							this.store(name, tmpl); // 갱신(Replace)한다.
						}
					}
				// 캐쉬된 템플릿이 아니고 다른 객체
				}else{
		            // A cached entry that is not a template is replaced by a freshly parsed one.
		            tmpl = this.load(name); // 변환하고
					if(tmpl != null){
						this.store(name, tmpl); // 캐쉬한다.
					}
				}
			// 캐쉬된 객체 자체가 없음
			}else{
				tmpl = this.load(name); // 변환하고
				if(tmpl != null){
					this.store(name, tmpl); // 캐쉬한다.
				}
			}
		// 동적 실행 모드 상태가 아님
		}else{
			tmpl = this.load(name);
		}
		return tmpl;
	}
	
	private iTemplate load(String name){
		callaza.jas.binder.TemplateParser parser = new callaza.jas.binder.TemplateParser(runtimeProperties, this.category);
		return parser.load(name);
	}

	public void store(String name, Object obj){
		// Anything stored here must be an iTemplate, or the cast throws ClassCastException.
		iTemplate tmpl = (iTemplate)obj;
		super.store(category, name, tmpl);
	}

	public Object remove(String name){
		return super.remove(category, name);
	}
}
