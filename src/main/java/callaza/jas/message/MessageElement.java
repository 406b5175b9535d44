package callaza.jas.message;

/**
 * One message entry: key, text and language under a category. Getters return "" instead of null.
 */
public class MessageElement {
	/**
	 * 검색여부
	 * */
	private boolean flag = false;
	
	/**
	 * 메시지 카테고리(메시지 파일명..등)
	 * */
	private String category = null;
	
	/**
	 * 메시지 키
	 * */
	private String name = null;
	
	/**
	 * 메시지
	 * */
	private String value = null;
	
	/**
	 * 언어
	 * */
	private String lang = null;
	
	/**
	 * 생성자
	 * @param category 메시지 카테고리(메시지 파일명..등)
	 * @param name 메시지 키
	 * @param val 메시지
	 * @param lang 언어
	 * */
	public MessageElement(String category, String name, String val, String lang) {
		this.category = category;
		this.name = name;
		this.value = val;
		this.lang = lang;
	}
	
	/**
	 * 메시지 카테고리(메시지 파일명..등)을 리턴한다.
	 * @return 메시지 카테고리(메시지 파일명..등)
	 * */
	public String getCategory()
	{
		return (category != null )?category:"";
	}
	
	/**
	 * 메시지 키를 리턴한다.
	 * @return 메시지 키
	 */
	public String getName()
	{
		return (name != null )?name:"";
	}

	/**
	 * 메시지를 설정한다.
	 * @param val 메시지
	 */
	public void setValue(String val)
	{
		this.value = val;
	}

	/**
	 * 메시지를  리턴한다.
	 * @return 메시지
	 */
	public String getValue()
	{
		return (value != null )?value:"";
	}
	
	/**
	 * 언어를 설정한다.
	 * @param lang 언어
	 */
	public void setLanguage(String lang)
	{
		this.lang = lang;
	}
	
	/**
	 * 언어를  리턴한다.
	 * @return 언어
	 */
	public String getLanguage()
	{
		return (lang != null )?lang:"";
	}
	
	/**
	 * 검색 여부를 설정한다.
	 * @param flag 검색여부
	 * */
	public void check(boolean flag)
	{
		// The two check methods set and read the search flag, which starts false.
		this.flag = flag;
	}
	
	/**
	 * 검색 여부를 리턴한다.
	 * @return 검색여부
	 * */
	public boolean check()
	{
		return this.flag;
	}
}
