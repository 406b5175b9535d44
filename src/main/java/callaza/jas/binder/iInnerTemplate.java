/*
 * A template nested in a parent, with an inner-type code; the binder acts on the include and
 * object types.
 */
package callaza.jas.binder;

/**
 * 애플리케이션 내부 템플릿 인터페이스
 * 
 *
 */
public interface iInnerTemplate extends iTemplate {

	public static int TEMPLATE_TYPE_PLAIN = 373478500;
	public static int TEMPLATE_TYPE_LOOP = 373478610;
	public static int TEMPLATE_TYPE_OBJECT = 373478720;
	public static int TEMPLATE_TYPE_INCLUDE = 373478830;
	
	public iTemplate getParent();
	
	public int getInnerType();
	
}
