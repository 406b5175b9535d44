package callaza.jas;

import java.util.Locale;

import callaza.jas.config.Config;

/**
 * JAS모듈의 기본정보(모듈 버전, JAS 환경설정 키 등)를 정의한다.
 */

public final class Jas {
    /**
     * 본 JAS가 사용하는 환경설정 키를 정의한다.
     */
    public static final String CONFIG_KEY = "callaza.jas.config";

    /**
     * 본 JAS를 구성하는 환경설정정보를 저장한 XML DB에 대한 ID값을 정의한다.
     */
    public static final String JAS_CONFIG_ID = "___JAS_XML_CONFIG_ID___";

    protected static String version = null;
    private static Boolean mode = null;
    private static Locale loc = null;

    private Jas() {
    }

    /**
     * JAS엔진의 버전을 반환한다.
     * @return JAS엔진의 버전
     */
    public static String version() {
        // Read once, lazily. A missing or blank jas.version falls back to "1.0.0", and that
        // fallback is then cached too.
        if (version == null) {
            version = Config.getString("jas.version");
            if (version == null || version.trim().length() == 0)
                version = "1.0.0";
        }
        return version;
    }

    /**
     * JAS엔진의 동작모드가 RUN상태인지 확인한다.
     * @return RUN(실행)모드이면 true, 그렇지 않으면 false
     */
    public static boolean runtimeMode() {
        // The setting is reread on every call. When it is absent, the last value seen is kept, or
        // false if none was ever read.
        String val = Config.getString("jas.system.mode");
        if (val != null) {
            mode = new Boolean("RUN".equalsIgnoreCase(val));
        }
        return (mode == null ? false : mode.booleanValue());
    }

    /**
     * JAS엔진의 로캘정보를 반환한다.
     * @return JAS엔진의 로캘정보
     */
    public static Locale getLocale() {
        // While no locale has been set, the JVM default locale is used.
        return (loc != null ? loc : Locale.getDefault());
    }
}
