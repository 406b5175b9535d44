package callaza.jas;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.config.Config;
import callaza.jas.db.Database;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

/**
 * 사용자 프로그램에 전달하는 런타임 속성에 대한 정보를 제공하는 클래스<br>
 * 확장을 준비한 클래스로서 이를 이용하기 위해서는
 * JAS환경설정파일의 jas.system.runtime-properties-class 속성에
 * 확장된 클래스의 풀네임을 설정해야 한다.
 */
public class JasRuntimeProperties {
    /**
     * 사용자의 프로그램에서 조사한 환경설정속성의 문자셋 정보
     */
    private String baseCharset = null;

	/**
	 * 로그 객체 및 컨텐츠 생성 시 참조할 데이터베이스 정보를 보관한다.
	 */
	private Logger logger = null;
	/**
	 * Remembered so a logger set later gets the same auto-flush setting.
	 */
	private boolean bLogAutoFlush = true;
    /**
     * dbList keeps first-registration order of names; both dbList and dbBuf hold the most
     * recently set instance for each name.
     */
    private ArrayList dbList = new ArrayList();
    private Hashtable dbBuf = new Hashtable();

    /**
     * 디버깅 프로그램의 정보
     */
    private String debugProgramID = null;
    private String debugProgramName = null;
    private String debugHost = null;
    /**
     * -1 means no port has been set.
     */
    private int debugPort = -1;

    /**
     * 기본 생성자
     */
    public JasRuntimeProperties() {
    }

    /**
     * 문자셋정보를 설정한다.
     * @param charset 문자셋(UTF-8, EUC-KR 등)
     */
    public void setCharset(String charset) {
        baseCharset = charset;
    }
    /**
     * 문자셋정보를 반환한다.
     * @return 조사된 문자셋(UTF-8, EUC-KR 등)
     */
    public String getCharset() {
        // Never returns null; an unset charset reads as the empty string.
        return (baseCharset != null ? baseCharset : "");
    }

	/**
	 * 컨텐츠 생성 시 참조할 데이터베이스를 설정한다.
	 * 
	 * @param db
	 *            데이터베이스 객체
	 */
    public void setDatabase(Database db) {
        // A null database is ignored.
        if (db != null) {
            String dbName = db.getDatabaseName();
    
            //최초 등록된 경우에만 목록에 추가하여 등록 순서를 유지한다.
            if (!dbBuf.containsKey(dbName)) dbList.add(db);
            else dbList.set(dbList.indexOf(dbBuf.get(dbName)), db);

            // A later database with the same name replaces both the lookup entry and the list
            // entry at its original position, so the registration order is kept.
            dbBuf.put(dbName, db);
        }
    }

    /**
     * 컨텐츠 생성 시 참조할 기본 데이터베이스를 반환한다.
     * 즉 디비 이름별로 보관하도록 수정했는데 디비 이름 지정여부와 상관없이 기존 방식과
     * 호환을 위해 기본 디비를 반환
     *
     * @return 데이터베이스 객체
     */
    public Database getDatabase() {
        // The default database is the first one registered, or null when none is registered.
        return (dbList.size() > 0 ? (Database) dbList.get(0) : null);
    }
    /**
     * 주어진 이름에 해당하는 데이터베이스를 반환한다.
     *
     * @param name 데이터베이스 이름
     * @return 데이터베이스 객체, 없으면 null
     */
    public Database getDatabase(String name) {
        // A null or empty name yields null without a lookup.
        if (name == null || name.length() == 0) return null;

        Database dbRet = null;
        if (dbBuf.containsKey(name)) dbRet = (Database) dbBuf.get(name);

        return dbRet;
    }

	/**
	 * 컨텐츠 생성 시 참조할 로그 객체를 설정한다.
	 * 
	 * @param logger
	 *            로그 객체
	 */
	public void setLogger(Logger logger) {
		if (logger != null) {
		    // Applies the stored auto-flush flag before keeping the logger. A null logger leaves
		    // the current one in place.
		    logger.setLogAutoFlush(bLogAutoFlush);
			this.logger = logger;
		}
	}

	/**
	 * 컨텐츠 생성 시 참조할 로그 객체를 반환한다.
	 * 
	 * @return 로그 객체
	 */
	public Logger getLogger() {
		return logger;
	}

    /**
     * 디버깅 프로그램의 정보를 설정한다.
     * @param programID 디버깅 프로그램의 ID
     * @param programName 디버깅 프로그램의 이름
     */
    public void setDebugProgram(String programID, String programName) {
        debugProgramID = programID;
        debugProgramName = programName;
    }

    /**
     * 디버깅 프로그램 ID를 반환한다.
     * @return 디버깅 프로그램 ID
     */
    public String getDebugProgramID() {
        // The debug getters return the empty string instead of null.
        return (debugProgramID != null ? debugProgramID : "");
    }

    /**
     * 디버깅 프로그램 이름을 반환한다.
     * @return 디버깅 프로그램 이름
     */
    public String getDebugProgramName() {
        return (debugProgramName != null ? debugProgramName : "");
    }

    /**
     * 디버깅 프로그램 호스트 정보를 설정한다.
     * @param host 디버깅 프로그램 호스트 정보
     */
    public void setDebugHost(String host) {
        debugHost = host;
    }

    /**
     * 디버깅 프로그램 호스트 정보를 반환한다.
     * @return 디버깅 프로그램 호스트 정보
     */
    public String getDebugHost() {
        return (debugHost != null ? debugHost : "");
    }

    /**
     * 디버깅 포트정보를 설정한다.
     * @param port 디버깅 포트정보
     */
    public void setDebugPort(int port) {
        debugPort = port;
    }

    /**
     * 디버깅 포트정보를 반환한다.
     * @return 디버깅 포트정보
     */
    public int getDebugPort() {
        return debugPort;
    }

    /**
     * Stores the flag for loggers set later and applies it to the current logger at once.
     */
    public void setLogAutoFlush(boolean bFlag) {
        bLogAutoFlush = bFlag;
        if (logger != null) logger.setLogAutoFlush(bFlag);
    }

    /**
     * JasRuntimeProperties를 생성하여 반환한다.
     * 단, JAS환경설정정보에 jas.system.runtime-properties-class 속성값
     * 존재하고 해당 클래스가 동적으로 생성가능하면 그 클래스를 기반으로
     * 생성하여 반환하고 그렇지 않으면 기본 JasRuntimeProperties객체를 반환한다.
     * @return JasRuntimeProperties객체
     */
    public static JasRuntimeProperties createInstance() {
        JasRuntimeProperties ret = null;
        // Names an optional subclass. An empty value skips reflection and uses the default class.
        String className = Config.getString("jas.system.runtime-properties-class");

        if (className.length() > 0) {
            try {
                Class runtimeProptiesClass = Class.forName(className);

                // Needs an accessible no-argument constructor. Any load or construction failure is
                // logged, and the default class is used.
                Object obj = runtimeProptiesClass.newInstance();
                // A loaded class that is not a JasRuntimeProperties is dropped without a message.
                if (obj instanceof JasRuntimeProperties) {
                    ret = (JasRuntimeProperties) obj;
                }
            } catch (Exception e) {
                LogManager.getLogger().debug("runtime properties class("+className+") does not be loaded.");
                System.out.println("runtime properties class("+className+") does not be loaded.");
            }
        }

        if (ret == null) ret = new JasRuntimeProperties();
        // Every instance, custom or default, gets the LogManager logger, which also receives the
        // current auto-flush flag.
        ret.setLogger(LogManager.getLogger());

        return ret;
    }
}
