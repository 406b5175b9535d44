package callaza.jas.binder;

import callaza.jas.JasRuntimeProperties;

public class TemplateFactory{
	/**
	 * Synchronized on the class, so concurrent creations run one at a time.
	 */
	public synchronized static iInnerTemplate createInner(JasRuntimeProperties runtimeProp, int type, String category, String name, iTemplate parent){
		iInnerTemplate tmpl = null;
		switch(type){
			case 373478610:
				tmpl = new LoopInnerTemplateImpl(runtimeProp, category, name, parent);
				break;

			case 373478720:
				tmpl = new ObjectInnerTemplateImpl(runtimeProp, category, name, parent);
				break;

			case 373478830:
				tmpl = new IncludeInnerTemplateImpl(runtimeProp, category, name, parent);
				break;

			// Unknown type values fall back to the plain InnerTemplateImpl.
			default:
				tmpl = new InnerTemplateImpl(runtimeProp, category, name, parent);
				break;
		}
		return tmpl;
	}
}
