/*
 * Maps an inner template type code to its class, and any code not listed gets a plain
 * InnerTemplateImpl.
 */
package callaza.jas.binder;

import callaza.jas.JasRuntimeProperties;

public class TemplateFactory{
	/**
	 * Being static synchronized, calls are serialized on the class lock, though each call only
	 * builds a new object.
	 */
	public synchronized static iInnerTemplate createInner(JasRuntimeProperties runtimeProp, int type, String category, String name, iTemplate parent){
		iInnerTemplate tmpl = null;
		switch(type){
			case iInnerTemplate.TEMPLATE_TYPE_LOOP:
				tmpl = new LoopInnerTemplateImpl(runtimeProp, category, name, parent);
				break;

			case iInnerTemplate.TEMPLATE_TYPE_OBJECT:
				// Builds the plain object template, which never expires, rather than
				// ObjectInnerTemplateInstance.
				tmpl = new ObjectInnerTemplateImpl(runtimeProp, category, name, parent);
				break;

			case iInnerTemplate.TEMPLATE_TYPE_INCLUDE:
				tmpl = new IncludeInnerTemplateImpl(runtimeProp, category, name, parent);
				break;

			default:
				tmpl = new InnerTemplateImpl(runtimeProp, category, name, parent);
				break;
		}
		return tmpl;
	}
}
