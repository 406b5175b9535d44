/*
 * Holds the settings for one named connection. SapConnectionHandler fills them through the
 * protected setters, and the manager reads them through the getters, which substitute defaults.
 * Type defaults to 1, which the handler treats as a direct connection.
 */
package callaza.jas.sap;

import callaza.jas.db.PasswordEncoder;

public class SapConnectionConfig {
	private String name = null;
	private int type = 1;
	
	private String messageServer = null;
	private String client = null;
	private String lang = null;
	private String charset = null;
	
	private String systemID = null;
	private String instanceNo = null;
	private String groupServer = null;

	private String user = null;
	private String password = null;
	private boolean passwordEncoded = false;
	
	private int minCount = 1;
	private int maxCount = -1;
	private int increment = -1;
	private int shrinkTime = -1;
	private int timeout = -1;
	
	private String landscape = null;
	
	
	protected SapConnectionConfig(String name) {
		setName(name);
	}
	
	protected void setName(String name) {this.name = name;}
	/**
	 * Name, client, instance number, language, charset, user and landscape read as "" when unset.
	 * The message server, system ID and group server getters return null unchanged.
	 */
	public String getName() {return (name != null)?name:"";}

	protected void setType(int type) {this.type = type;}
	public int getType() {return type;}

	
	protected void setMessageServer(String messageServer) {this.messageServer = messageServer;}
	public String getMessageServer() {return messageServer;}
	
	protected void setClient(String client) {this.client = client;}
	public String getClient() {return (client != null)?client:"";}
	
	protected void setSystemID(String systemID) {this.systemID = systemID;}
	public String getSystemID() {return systemID;}
	
	protected void setInstanceNo(String instanceNo) {this.instanceNo = instanceNo;}
	public String getInstanceNo() {return (instanceNo != null)?instanceNo:"";}
	
	protected void setLanguage(String lang) {this.lang = lang;}
	public String getLanguage() {return (lang != null)?lang:"";}
	
	protected void setCharset(String charset) {this.charset = charset;}
	public String getCharset() {return (charset != null)?charset:"";}
	
	protected void setGroupServer(String groupServer) {this.groupServer = groupServer;}
	public String getGroupServer() {return groupServer;}
	

	protected void setUser(String user) {this.user = user;}
	public String getUser() {return (user != null)?user:"";}
	
	private void passwordEncoded(boolean flag) {this.passwordEncoded = flag;}
	protected void setPassword(String pass) {setPassword(pass, false);}
	/**
	 * When flag is true the value arrives encoded and is stored decoded, so getPassword() always
	 * returns plain text. getPassword(true) re-encodes only a password that was originally
	 * supplied encoded.
	 */
	protected void setPassword(String pass, boolean flag) {
		passwordEncoded(flag);
		password = (passwordEncoded)?PasswordEncoder.decode(pass):pass;
	}
	public String getPassword() {return getPassword(false);}
	public String getPassword(boolean flag) {
		if(password == null) return "";
		return (flag && passwordEncoded)?PasswordEncoder.encode(password):password;
	}
	
	protected void setPoolMinCount(int count) {minCount = count;}
	/**
	 * The minimum count and the increment are at least 1. A negative maximum reads as -1, while 0
	 * is kept as given.
	 */
	public int getPoolMinCount() {return (minCount <= 0)?1:minCount;}
	
	protected void setPoolIncrement(int count) {increment = count;}
	public int getPoolIncrement() {return (increment <= 0)?1:increment;}
	
	protected void setPoolMaxCount(int count) {maxCount = count;}
	public int getPoolMaxCount() {return (maxCount < 0)? -1: maxCount;}
	
	protected void setShrinkTime(int time) {shrinkTime = time;}
	public int getShrinkTime() {return (shrinkTime <= 0)? -1: shrinkTime;}
	
	
	protected void setTimeout(int timeout) {this.timeout = timeout;}
	/**
	 * Zero or negative becomes -1; for example, an unset timeout gives -1 ms × 1000 in isExpired,
	 * which is not above 0, so the connection never expires.
	 */
	public int getTimeout() {return (timeout <= 0)? -1: timeout;}
	
	protected void setLandscape(String landscape) {this.landscape = landscape;}
	public String getLandscape() {return (landscape != null)?landscape:"";}
}
