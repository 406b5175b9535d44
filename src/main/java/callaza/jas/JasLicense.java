/*
 * Exposes license status and limits as static queries, each delegating to JasLicenseStatistics and
 * turning its answer into a boolean or an int. The count getters start from 1 and keep it whenever
 * the statistic cannot be read or parsed, so a limit never comes back below that fallback because
 * of a read error.
 */
package callaza.jas;

import callaza.jas.statistics.JasLicenseStatistics;

/**
 * JAS 라이선스를 확인하기 위한 클래스
 */
public final class JasLicense {
    /**
     * The private constructor keeps the class static-only.
     */
    private JasLicense() {
    }

	/**
	 * JAS 라이센스가 유효한지 여부를 반환한다.<br><br>
	 * 
     * @return boolean(true:라이센스가 유효한 상태, false:라이트센스가 유효하지 않음)
	 */
    public static boolean confirm() {
        return Boolean.valueOf(JasLicenseStatistics.valid());
    }

    public static int getWebappCount() {
        int ret = 1;

        // Any exception, including a null or non-numeric value such as "abc", is swallowed and
        // leaves the fallback 1; "5" gives 5.
        try {
            ret = Integer.parseInt(JasLicenseStatistics.webAppCount());
        } catch (Exception e) {
        }

        return ret;
    }

    public static int getTemplateCount() {
        int ret = 1;

        try {
            ret = Integer.parseInt(JasLicenseStatistics.templateCount());
        } catch (Exception e) {
        }

        return ret;
    }

    public static int getDatabaseCount() {
        int ret = 1;

        try {
            ret = Integer.parseInt(JasLicenseStatistics.databaseCount());
        } catch (Exception e) {
        }

        return ret;
    }

    public static boolean isAvaliableJasERD() {
        return Boolean.valueOf(JasLicenseStatistics.jasERDUse());
    }

    public static boolean isAvaliableJasERDMeta() {
        return Boolean.valueOf(JasLicenseStatistics.jasERDMetaUse());
    }

    public static boolean getJasERDUserCount() {
        return Boolean.valueOf(JasLicenseStatistics.jasERDUserCount());
    }

    public static boolean isAvaliableJasCessWare() {
        return Boolean.valueOf(JasLicenseStatistics.jasCesswareUse());
    }
}
