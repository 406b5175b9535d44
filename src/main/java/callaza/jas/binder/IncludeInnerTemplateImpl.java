package callaza.jas.binder;

import callaza.jas.JasRuntimeProperties;

/**
 * JAS 문서 생성 관련 클래스로써 템플릿 엘리먼트 중 INCLUDE 처리에 대한 엘리먼트를 구성한다.
 */
public class IncludeInnerTemplateImpl extends InnerTemplateImpl {
    private IncludeInnerTemplateImpl() {
    }

    public IncludeInnerTemplateImpl(JasRuntimeProperties jasProp, String category, String name, iTemplate parent) {
        super(jasProp, category, name, parent);
    }

    @Override
    public int getInnerType() { return TEMPLATE_TYPE_INCLUDE; }
    
    /**
     * Never reports a modification, so update() has nothing to do.
     */
    @Override
    public boolean isModified() { return false; }
    @Override
    public void update() {}
}
