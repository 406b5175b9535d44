/*
 * Holder of a user's identifiers, login credentials, personal and contact details, and links to
 * company, department, position, responsibility and address. The class has only the default
 * constructor, so every field starts null. Unlike JasCompany, each getter returns the stored value
 * as is, so an unset field reads as null.
 */
package callaza.jas.biz;

/**
 * Serializable through iUser. A JasCompany can refer back to a user as its president, so a user
 * and its company may reference each other.
 */
public class JasUser implements iUser{
	private String userID = null;	
	private String loginID = null;	
	private String password = null;
	private String resNo = null;
	private String empNo = null;
	private String name = null;
	private String phoneNo = null;
	private String mobileNo = null;
	private String email = null;
	private JasResp resp = null;
	private JasPosition pos = null;
	private JasDepartment dept = null;
	private JasCompany comp = null;
	private Address addr = null;
	
	
	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}
	public String getEmpNo() {
		return empNo;
	}	
	
	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}
	public String getLoginID() {
		return loginID;
	}	
	
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}
		
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserID() {
		return userID;
	}	

	public void setResNo(String no) {
		this.resNo = no;
	}
	public String getResNo() {
		return resNo;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Sets only this side of the link. The company's president is not updated, so linking both
	 * ways needs both setters.
	 */
	public void setCompany(JasCompany comp) {
		this.comp = comp;
	}
	public JasCompany getCompany() {
		return comp;
	}
	
	public void setPhoneNo(String no) {
		this.phoneNo = no;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	
	public void setMobileNo(String no) {
		this.mobileNo = no;
	}
	public String getMobileNo() {
		return mobileNo;
	}	
	
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}

	public void setPosition(JasPosition pos) {
		this.pos = pos;
	}
	public JasPosition getPosition() {
		return pos;
	}

	public void setResp(JasResp resp) {
		this.resp = resp;
	}
	public JasResp getResp() {
		return resp;
	}
	
	public void setDepartment(JasDepartment dept) {
		this.dept = dept;
	}
	public JasDepartment getDepartment() {
		return dept;
	}

	public void setAddress(Address addr) {
		this.addr = addr;
	}
	public Address getAddress() {
		return addr;
	}

	
}
