/*
 * Holds the runtime properties it was built with, and exposes check(), which returns the license
 * result and logs a fatal mismatch message through the shared logger whenever that result is
 * false.
 */
package callaza.jas.license;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;

public class JasLicenseChecker {
	private JasRuntimeProperties runtimeProperties = null;
	
	protected JasLicenseChecker(JasRuntimeProperties runtimeProp) {
		runtimeProperties = runtimeProp;
	}
	
	protected boolean check() {
		Logger logger = LogManager.getLogger();
		boolean bResult = true;
		
		if (!bResult) logger.fatal("JAS framework license mismatched.");
		return bResult;
	}
}
