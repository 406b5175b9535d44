/*
 * Each getChecker call creates a new JasLicenseChecker bound to the given runtime properties.
 * Being protected, the class can be used only within the license package and by subclasses.
 */
package callaza.jas.license;

import callaza.jas.JasRuntimeProperties;

public class JasLicenseCheckerFactory {
	protected JasLicenseCheckerFactory() {
	}

	protected JasLicenseChecker getChecker(JasRuntimeProperties runtimeProp) {
		JasLicenseChecker checker = new JasLicenseChecker(runtimeProp);
		return checker;
	}
}
