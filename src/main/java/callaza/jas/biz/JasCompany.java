/*
 * Serializable record of a company's identity, registration, business classification and contact
 * details, linked to a president and an address. Every String getter returns an empty string when
 * its field is unset. The president and address getters can return null. So text fields can be
 * used directly, but the two object links need a null check.
 */
package callaza.jas.biz;

public class JasCompany implements java.io.Serializable {
	
	private String code = null;
	private String name = null;
	private String companyNo = null;
	private String registerNo = null;
	/**
	 * Declared as iUser, but setPresident accepts only a JasUser or a subclass of it.
	 */
	private iUser president = null;
	private String bizCondition = null;
	private String bizCategory = null;
	private String nation = null;
	private Address addr = null;
	private String phoneNo = null;
	private String faxNo = null;
	private String homePage = null;
	private String email = null;
	

	public JasCompany() {
		
	}
	/**
	 * Sets only the code; every other field stays null until its setter runs.
	 */
	public JasCompany(String code) {
		this.code = code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code != null ? code : "";
	}
		
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name != null ? name : "";
	}
	
	public void setCompanyNo(String no) {
		this.companyNo = no;
	}
	public String getCompanyNo() {
		return companyNo != null ? companyNo : "";
	}

	public void setRegisterNo(String no) {
		this.registerNo = no;
	}
	public String getRegisterNo() {
		return registerNo != null ? registerNo : "";
	}
	
	/**
	 * Sets only this side of the link. The user's own company is not updated.
	 */
	public void setPresident(JasUser president) {
		this.president = president;
		
	}
	public iUser getPresident() {
		return president;
	}
	
	public void setBusinessCondition(String cond) {
		this.bizCondition = cond;
	}
	public String getBusinessCondition() {
		return bizCondition != null ? bizCondition : "";
	}

	public void setBusinessCategory(String cat) {
		this.bizCategory = cat;
	}
	public String getBusinessCategory() {
		return bizCategory  != null ? bizCategory : "";
	}	
	
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getNation() {
		return nation != null ? nation : "";
	}
	
	public void setAddress(Address addr) {
		this.addr = addr;
	}
	public Address getAddress() {
		return addr;
	}
	
	public void setPhoneNo(String no) {
		this.phoneNo = no;
	}
	public String getPhoneNo() {
		return phoneNo != null ? phoneNo : "";
	}

	public void setFaxNo(String no) {
		this.faxNo = no;
	}
	public String getFaxNo() {
		return faxNo != null ? faxNo : "";
	}
	
	public void setHomePage(String url) {
		this.homePage = url;
	}
	public String getHomePage() {
		return homePage != null ? homePage : "";
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email != null ? email : "";
	}
}
