/*
 * Inner template for an embedded object. It reports TEMPLATE_TYPE_OBJECT, never reports itself as
 * modified, and does nothing on update.
 */
package callaza.jas.binder;

/**
 * 임베드된 템플릿 정보를 처리하는 클래스
 */
public class ObjectInnerTemplateImpl extends InnerTemplateImpl{

    
    protected ObjectInnerTemplateImpl(){
        super();
    }

    protected ObjectInnerTemplateImpl(callaza.jas.JasRuntimeProperties runtimeProp, String category, String name, iTemplate parent) {
        super(runtimeProp, category, name, parent);
    }

    public int getInnerType(){
        return TEMPLATE_TYPE_OBJECT;
    }

    public boolean isModified(){
        return false;
    }
    public void update(){
        // do nothing
    }
}
