package callaza.jas.config;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.DatabaseHandler;
import callaza.jas.db.QueryLoader;
import callaza.jas.http.HttpUrlLoader;
import callaza.jas.license.JasLicenseHandler;
import callaza.jas.log.LogHandler;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.message.MessageLoader;
import callaza.jas.run.JasThreadHandler;
import callaza.jas.sap.SapConnectionHandler;
import callaza.jas.security.JasInnerCipherKey;

/**
 * JAS framework 설정 파일 Loader
 */
public class JasFileConfigLoader extends FileConfigLoader
{
	/**
	 * This lock is static, so loads from every instance of this class are serialized, not just
	 * loads from the same instance.
	 */
	private final static Object lock = new Object();
    

	public JasFileConfigLoader(JasRuntimeProperties runtimeProp)
	{
		super(runtimeProp);
	}
	
	
	protected JasFileConfigLoader(JasRuntimeProperties runtimeProp, String loc)
	{
		super(runtimeProp, loc);
	}
	

	/**
	 * 설정을 로드한다.
	 */
    public void load() throws ConfigException 
    {
    	//설정 파일 정보 및 데이터 로드
    	final String configLoc = getLocation();
    	final Config config = Config.getConfig(new File(configLoc));

    	//메모리에 로드된 설정 정보의 변경 유무 확인
    	if ( config.isModified() == false )
    	{
    		return;
    	}
    	
    	// Without the reload flag, only the first load runs. Later changes to the file are then
    	// ignored, and the load count is not increased.
    	if ( reloadFlag() == false && getLoadCount() > 0 ) 
    	{
    		//최초에 한번만 설정정보를 로드함.
    		return;	
		}
    	
    	
    	//JAS framework 설정 정보의 변경 로드
    	synchronized(lock)
    	{
    		//JAS framework 설정 데이터 로드
    	    load( configLoc );
    	    
    	    //JAS 내부에서 사용하는 암호화 키 로드  
    	    JasInnerCipherKey.load();
    	    
        	//JAS framework License 검사
        	boolean licenseValid = JasLicenseHandler.loadLicense(getRuntimeProperties());
        	
        	
        	//로그 정보 설정
        	LogHandler.getLogHandler(getRuntimeProperties()).loadLogger();
        	
        	
    	    AdditionalConfigLoader.load();
    	    
    	    //쓰레드 설정
    	    JasThreadHandler.load();
            
    	    //db config 설정
    	    DatabaseHandler.loadDatabase(getRuntimeProperties());
    	    SapConnectionHandler.loadConnection(getRuntimeProperties());
            
    	    //query 설정
        	QueryLoader.load();
            
        	
            //메시지 로드
            MessageLoader.load();
            
            HttpUrlLoader.load();
            
        	//License 유효성을 확인 후 
        	//license 기간이 만료되었다면 load된 config 정보 초기화
        	if ( !licenseValid ) 
        	{
	            // An invalid license does not stop the handlers above from loading. An empty
	            // TempConfig is then committed, which sets the config version to 0 and runs the
	            // mark cycle for the JAS category with no entries.
	            LogManager.getLogger().fatal("=========  JAS framework License Expired !!! ============");
        		TempConfig conf = new TempConfig( getLocation() );
        		conf.clear();
        		conf.commit();
        	}
    	}
    		
    	//설정 JAS framework 설정 loading 횟수 증가
    	increaseLoadCount();
    }
    
    
    /**
     * System attributes are set before the file entries. Because setAttribute does not replace, a
     * file entry named jas.system.ip or java.version becomes a second value, and get() still
     * returns the system value.
     */
    protected void load(String loc) throws ConfigException
    {
        final Logger logger = LogManager.getLogger();
        	
    	if ( loc == null ) 
    	{
            logger.error("=========  Config file name is null ============");
            return;
    	}

    	final Config config = Config.getConfig(new File(loc));
    	// Same file name and unmodified means there is nothing to load. This repeats the check in
    	// load().
    	if ( loc.equals(config.getName()) && config.isModified() == false ) 
    	{
    		return;
		}
    	
    	final TempConfig conf = new TempConfig(loc);
    	
        InetAddress addr;
		// The host IP is optional. If the local host cannot be resolved, jas.system.ip is simply
		// not set.
		try {
			addr = InetAddress.getLocalHost();
	    	conf.setAttribute("jas.system.ip", addr.getHostAddress());
		} 
		catch (UnknownHostException e) {}

		conf.setAttribute("java.version", System.getProperty("java.version"));
    	
        
    	File configFile = new File(loc);
    	// The file's last-modified time becomes the config version on commit.
    	conf.version( configFile.lastModified() );
    	//설정 loading
    	load(conf, configFile);
              
        //설정 데이터 저장
        conf.commit();
        
        try
        {
            logger.info("============ JAS framework config loading completed !!!================");
        }
        catch (Exception e) {
            logger.fatal(new StringBuilder("Exception has been caught : FileConfigLoader.load(")
            			.append(loc)
            			.append(") : ")
            			.append(e)
            			.toString());
        	conf.clear();
        } 
    }
}
