/*
 * Serializable contract for a user record: paired setters and getters for identifiers, login
 * credentials, name, contact details and organisational links. JasUser implements it by storing
 * fields directly. JasCompany uses it as the type of its president.
 */
package callaza.jas.biz;

import java.io.Serializable;

public interface iUser extends Serializable {
	
	public void setEmpNo(String empNo);
	public String getEmpNo();

	public void setUserID(String userID);
	public String getUserID();

	public void setLoginID(String loginID);
	public String getLoginID();
	
	public void setPassword(String password);
	public String getPassword();
	
	public void setResNo(String resNo);
	public String getResNo();

	public void setName(String name);
	public String getName();

	/**
	 * Takes the concrete JasCompany rather than an interface, so every implementation depends on
	 * that class.
	 */
	public void setCompany(JasCompany comp);
	public JasCompany getCompany();

	public void setPhoneNo(String phoneNo);
	public String getPhoneNo();
	
	public void setMobileNo(String mobileNo);
	public String getMobileNo();

	public void setEmail(String email);
	public String getEmail();
	
	public void setPosition(JasPosition pos);
	public JasPosition getPosition();

	public void setResp(JasResp resp);
	public JasResp getResp();
	
	public void setDepartment(JasDepartment dept);
	public JasDepartment getDepartment();	

	public void setAddress(Address addr);
	public Address getAddress();	
	
}
