package callaza.jas.binder;

import callaza.jas.JasRuntimeProperties;

/**
 * JAS 문서 생성 관련 클래스로써 템플릿 엘리먼트 중 INNER 처리에 대한 엘리먼트를 구성한다.
 */
public class InnerTemplateImpl extends TemplateImpl implements iInnerTemplate {
	private iTemplate parent = null;

    protected InnerTemplateImpl() {
    }

    protected InnerTemplateImpl(JasRuntimeProperties jasProp, String category, String name, iTemplate parent) {
        super(jasProp, category, name);
        // The enclosing template; it is null when the no-argument constructor is used.
        this.parent = parent;
    }

    public iTemplate getParent() { return parent; }

    public int getInnerType() { return TEMPLATE_TYPE_PLAIN; }
    
    /**
     * Always reports unmodified, so update() is left empty.
     */
    @Override
    public boolean isModified() { return false; }
    @Override
    public void update() {}
}
