package callaza.jas.binder;

/**
 * 템플릿과 관련된 정보를 저장하기 위한 컨테이너 엘리먼트 클래스
 *
 */
public class ContainerElement {
    private String category = null;
    private String name = null;
    private String key = null;
    private Object val = null;

    /**
     * 카테고리와 이름으로 키를 만들어 엘리먼트를 생성한다.
     */
    protected ContainerElement(String category, String name, Object val) {
        super();
        this.category = category;
        this.name = name;
        this.key = makeKey(category, name);
        this.val = val;
    }

    protected String getKey() { return key; }
    protected static String makeKey(String category, String name) {
        // Category and name are joined with a fixed separator. Storing and lookup must both build
        // keys here so they match.
        return category + "|--:||:--|" + name;
    }

    protected Object getValue() {
        return val;
    }
}
