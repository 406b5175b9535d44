/*
 * An ordered list of template items that is read back by index through getCount and get, plus
 * name, category, file type and version. The binder chooses the header and HTML escaping by file
 * type, and its charset settings by category.
 */
package callaza.jas.binder;

import callaza.jas.run.iUpdatable;

/**
 * 애플리케이션 템플릿 인터페이스
 * 
 *
 */
public interface iTemplate extends iUpdatable {

	public static int FILE_TYPE_TXT = 205068810;
	public static int FILE_TYPE_HTML = 205068910;
	public static int FILE_TYPE_XML = 205069010;
	public static int FILE_TYPE_UNKNOWN = 205070010;
	
	public String getName();
	
	public int getFileType();
	
	public long lastModified();
	
	public void append(Variable var);
	
	public void append(iTemplate tmpl);
	
	public void append(BooleanVariable var);
	
	public void append(String text);
	
	public int getCount();
	
	public Object get(int index);

	public void version(long time);
	
	public String getCategory();
	
}
