/*
 * Caches template objects in a separate table for each thread context class loader, keyed by
 * category and name through ContainerElement. store registers iUpdatable objects with a new
 * TemplateUpdate, and remove unregisters them. In RUN mode, get drops the entry right after
 * reading it, so a stored template is handed out once. The one-name methods use the category
 * configured as "jas.template.default".
 */
package callaza.jas.binder;

import java.util.Hashtable;

import callaza.jas.Jas;
import callaza.jas.config.Config;
import callaza.jas.run.TemplateUpdate;
import callaza.jas.run.iUpdatable;

/**
 * 템플릿 객체 캐쉬 기능을 구현한다.
 */
public class Container {
    /**
     * Inner Template을 나타내는 키
     */
    public static final String INNER_TEMPLATE = "__JAS_INNER_TEMPLETE__";

    /**
     * The outer table maps a class loader to its own inner Hashtable of ContainerElement entries;
     * being static, it is shared by every Container instance.
     */
    private static final Hashtable templateMap = new Hashtable();

    protected Container() {
    }

    private Hashtable getContainer() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // Lookup and lazy creation happen under one lock, so two threads with the same loader
        // cannot each install a separate inner table and lose entries.
        synchronized (templateMap) {
            Object obj = templateMap.get(classLoader);
            if (obj == null || !(obj instanceof Hashtable)) {
                obj = new Hashtable();
                templateMap.put(classLoader, obj);
            }
            return (Hashtable) obj;
        }
    }

    public void store(String name, Object obj) {
        store(Config.getString("jas.template.default"), name, obj);
    }

    public void store(String category, String name, Object obj) {
        // A null category, name or object is ignored without storing anything.
        if (category == null || name == null || obj == null) return;

        if (obj instanceof iUpdatable) {
            TemplateUpdate cu = new TemplateUpdate();
            cu.add((iUpdatable) obj);
        }

        ContainerElement element = new ContainerElement(category, name, obj);
        Hashtable buf = getContainer();
        buf.put(element.getKey(), element);
    }

    public Object get(String name) throws ObjectNotFoundException {
        return get(Config.getString("jas.template.default"), name);
    }
    protected Object get(String category, String name) throws ObjectNotFoundException {
        if (category == null || name == null) return null;

        Hashtable buf = getContainer();

        ContainerElement element = (ContainerElement) buf.get(ContainerElement.makeKey(category, name));

        // The element is fetched before removal, so this call still returns it; a second get for
        // the same key then returns null.
        if (Jas.runtimeMode()) {
            //RUN 모드인 경우 조회한 템플릿을 캐쉬에서 제거
            this.remove(category, name);
        }

        return (element != null ? element.getValue() : null);
    }

    public Object remove(String name) {
        return remove(Config.getString("jas.template.default"), name);
    }
    protected Object remove(String category, String name) {
        if (category == null || name == null) return null;

        Hashtable buf = getContainer();

        ContainerElement element = (ContainerElement) buf.remove(ContainerElement.makeKey(category, name));
        Object obj = null;

        // Only iUpdatable values are returned and unregistered; for other values the entry is
        // still deleted but null comes back.
        if (element != null && element.getValue() instanceof iUpdatable) {
            obj = element.getValue();
            TemplateUpdate cu = new TemplateUpdate();
            cu.remove((iUpdatable) obj);
        }

        return obj;
    }
}
