/*
 * Reports license loading as successful for any runtime properties, and callers are serialized on
 * the class lock.
 */
package callaza.jas.license;

import callaza.jas.JasRuntimeProperties;

public class JasLicenseHandler {
	public static synchronized boolean loadLicense(JasRuntimeProperties runtimeProp) {
		return true;
	}
}
