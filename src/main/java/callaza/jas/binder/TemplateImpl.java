package callaza.jas.binder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.io.JasFile;

public class TemplateImpl implements iTemplate{

	private JasRuntimeProperties runtimeProperties = null;

	private String category = null;
	private String name = null;
	private String key = null;
	/**
	 * Default type, kept when the name matches none of the extensions below.
	 */
	private int fileType = FILE_TYPE_UNKNOWN;
	private long latestAccess = 0;
	private java.util.ArrayList varList = new java.util.ArrayList();

	protected TemplateImpl(){
		super();
	}

	public TemplateImpl(JasRuntimeProperties runtimeProp, String category, String name){
		super();
		this.runtimeProperties = runtimeProp;
		this.category = category;
		this.name = name;

		// endsWith is case-sensitive, so "A.HTML" keeps the default type. A null name throws here.
		if(name.endsWith(".html") || name.endsWith(".htm")){
			this.fileType = FILE_TYPE_HTML;
		}else if(name.endsWith(".xml") || name.endsWith(".sgml")){
			this.fileType = FILE_TYPE_XML;
		}
	}

	public String getName(){
    	return (this.name != null) ? this.name : "";
    }

	/**
	 * 캐쉬된 템플릿 객체 조회 키값 반환<br>
	 * @return 조회키값
	 */
	public String getKey(){
		// Built once and reused. Category "web" and name "a.html" give
		// "__JAS_TEMPLATE__web_a.html".
		if(this.key == null){
			this.key = "__JAS_TEMPLATE__" + this.getCategory() + "_" + this.getName();
		}
		return this.key;
	}

	/**
	 * 생성 대상 파일의 타입 조회<br>
	 * 파일 확장자에 따른 타입 상수값을 반환<br>
	 * @return 파일 타입
	 */
	public int getFileType(){
    	return this.fileType;
    }

	/**
	 * 객체가 변환된 시간 반환<br>
	 * @return 변환된 시간
	 */
	public long lastModified(){
		return this.latestAccess;
	}

	/**
	 * 변수를 가지고 있는 변수 목록 컨테이너에 추가
	 * @param val 저장할 변수
	 */
	public void append(Variable val){
		// Null entries are skipped. The list keeps mixed entry types in insertion order.
		if(val == null){
			return;
		}
		this.varList.add(val);
	}

	public void append(iTemplate val){
		if(val == null){
			return;
		}
		this.varList.add(val);
	}

	public void append(BooleanVariable val){
		if(val == null){
			return;
		}
		this.varList.add(val);
	}

	public void append(String val){
		if(val == null){
			return;
		}
		this.varList.add(val);
	}

	/**
	 * 템플릿 객체가 가지고 있는 데이터 목록 개수 반환
	 * @return 개수
	 */
	public int getCount(){
		return this.varList.size();
	}

	/**
	 * 해당 첨자에 있는 정보 반환<br>
	 * @param idx 첨자
	 * @return 첨자에 해당하는 객체 반환
	 */
	public Object get(int idx){
		Object var = null;
		// Out-of-range indexes return null instead of throwing.
		if(idx >= 0 && idx < this.varList.size()){
			var = this.varList.get(idx);
		}
		return var;
	}


	/**
	 * TemplateImpl 객체로 등록된 카테고리 반환
	 * @return 카테고리명
	 */
	public String getCategory(){
		return (this.category != null) ? this.category : "";
	}

	/**
	 * 객체가 변환된 이후에 다시 변환처리가 필요한지를 조사<br>
	 * 객체가 변환된 시간과 설정된 템플릿 경로에 있는 파일의 최종 수정 시간을 비교한다.
	 * @return 갱신이 필요하면 true, 아니면 false
	 */
	public boolean isModified(){
		boolean ret = false;

		String loc = Config.getString("jas.template.file." + this.category + ".home");
		// Adds a slash only when the name lacks one. Home "/tpl" with "a.html" or with "/a.html"
		// both give "/tpl/a.html".
		String fileName = loc + (this.name.startsWith("/") ? "" : "/") + this.name;
		// 운영체제에 따라 파일 경로 형식을 맞춰 준다.
		fileName = JasFile.conversion(fileName);
		java.io.File src = new java.io.File(fileName);
		if(src.exists() == true){
			// latestAccess stays 0 until version() is called, so before that any existing file
			// with a positive modification time counts as modified.
			ret = (this.lastModified() < src.lastModified());
		}else{
			// A missing source file always reports modified, forcing a reload attempt.
			ret = true;
		}
		return ret;
	}

	public void update(){

	}

	public void version(long ver){
		// This timestamp is what lastModified returns and what isModified compares against.
		latestAccess = ver;
	}
}
