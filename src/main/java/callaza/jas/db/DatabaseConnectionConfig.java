/*
 * Holds one named database connection's settings as read from configuration. Protected setters
 * serve code in this package, and public getters substitute defaults for unset or out-of-range
 * values. Null strings read as empty, except IP, service and URL, which can return null. The pool
 * minimum and increment fall back to 1, while the maximum, shrink time and timeout fall back to
 * -1. When a password is marked encoded, it is passed through PasswordEncoder.decode before
 * storing, so the field keeps the decoded form.
 */
package callaza.jas.db;

/**
 * 数据库连接配置。
 */
public class DatabaseConnectionConfig {
	private String name                     = null;
	/**
	 * Selects which settings DatabaseHandler reads: 2 adds pool sizing, 3 reads context,
	 * datasource and principal keys, and any other value reads driver, URL, credentials and
	 * timeout.
	 */
	private int type                        = 1;
	private String ip                       = null;
	private int port                        = -1;
	private String service                  = null;
	private int dbtype = DatabaseType.OTHERS;
	private String driver                   = null;
	private String charset                  = null;
	private String url                      = null;
	private short currentUrlPos             = -1;
	private String user                     = null;
	private String password                 = null;
	/**
	 * Records whether the configured password was encoded; it is set on every setPassword call and
	 * later decides what getPassword(true) returns.
	 */
	private boolean passwordEncoded				=false;
	/**
	 * Raw values are kept as given, and the getters below apply the defaults.
	 */
	private int minCount					=1;
	private int maxCount					=-1;
	private int increment					=-1;
	private int shrinkTime					=-1;
	private int timeout						=-1;

	private String context					=null;
	private boolean isLocal=false;
	private String packagePrefix=null;
	private String datasource=null;
	
	protected DatabaseConnectionConfig(String name){
		setName(name);
	}
	
	protected void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name!=null?name:"";
	}
	
	protected void setDatabaseType(int type){
		this.dbtype=type;
	}
	public int getDatabaseType(){
		return this.dbtype;
	}

	protected void setType(int type){
		this.type=type;
	}
	public int getType(){ 
		return type; 
	}

	protected void setIP(String ip){
		this.ip=ip;
	}
	public String getIP(){
		return this.ip;
	}

	protected void setPort(int port){
		this.port=port;
	}
	public int getPort(){
		return this.port;
	}

	protected void setService(String service){
		this.service=service;
	}
	public String getService(){
		return this.service;
	}

	protected void setDriver(String driver){
		this.driver=driver;
	}
	public String getDriver(){
		return driver!=null?driver:"";
	}
	
	protected void setCharset(String charset){
		this.charset=charset;
	}
	public String getCharset(){
		return charset!=null?charset:"";
	}
	
	protected void setURL(String url){
		this.url=url;
	}
	public String getURL(){
		return this.url;
	}
	
	public void setURLPrefix(String prefix){
		this.packagePrefix=prefix;
	}
	public String getURLPrefix(){
		return this.packagePrefix!=null?packagePrefix:"";
	}
	
	public void setLocal(boolean flag){
		this.isLocal=flag;
	}
	public boolean getLocal(){
		return this.isLocal;
	}

	protected void setUser(String user){
		this.user=user;
	}
	public String getUser(){
		return user!=null?user:"";
	}

	private void passwordEncoded(boolean flag){
		this.passwordEncoded=flag;
	}
	
	protected void setPassword(String pass){
		setPassword(pass,false);
	}
	protected void setPassword(String pass,boolean flag){
		passwordEncoded(flag);
		// The flag is stored before the branch reads it, so the decode choice and later
		// getPassword behaviour always agree with the latest call.
		this.password=passwordEncoded?PasswordEncoder.decode(pass):pass;
	}
	public String getPassword(){
		return getPassword(false);
	}
	public String getPassword(boolean isDecoded){
		if(this.password==null) return "";
		// With isDecoded true and the password marked encoded, this returns PasswordEncoder.encode
		// of the stored value. In every other case the stored value itself comes back, and a null
		// password reads as empty.
		return isDecoded&&passwordEncoded?PasswordEncoder.encode(this.password):this.password;
	}
	
	protected void setPoolMinCount(int count){
		this.minCount=count;
	}
	public int getPoolMinCount(){
		// A configured 0 or -5 reads as 1, while positive values pass through unchanged.
		return minCount<=0?1:minCount;
	}
	
	protected void setPoolIncrement(int count){
		this.increment=count;
	}
	public int getPoolIncrement(){
		return increment<=0?1:increment;
	}
	
	protected void setPoolMaxCount(int count){
		this.maxCount=count;
	}
	public int getPoolMaxCount(){
		// Any negative reads as -1, but 0 is kept, unlike the minimum and increment, which turn 0
		// into 1.
		return maxCount<0?-1:maxCount;
	}
	
	protected void setShrinkTime(int time){
		this.shrinkTime=time;
	}
	public int getShrinkTime(){
		// Zero or negative reads as -1; for example, an unset shrink time of -1 and a configured 0
		// both give -1.
		return shrinkTime<=0?-1:shrinkTime;
	}
	
	protected void setTimeout(int timeout){
		this.timeout=timeout;
	}
	public int getTimeout(){
		return timeout<=0?-1:timeout;
	}
	
	protected void setContext(String context){
		this.context=context;
	}
	public String getContext(){
		return this.context!=null?this.context:"";
	}
	
	protected void setDataSource(String datasource){
		this.datasource=datasource;
	}
	public String getDataSource(){
		return this.datasource!=null?this.datasource:"";
	}
	
}
