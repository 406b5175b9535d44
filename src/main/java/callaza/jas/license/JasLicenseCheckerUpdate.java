/*
 * Defines a background thread whose name, JAS-LICENSE-CHECKER, is built one character at a time.
 * The constructor counts instances under a static lock and never lowers the count, so only one can
 * be constructed per loaded class; a second attempt throws. Running the thread creates the runtime
 * properties instance and a checker factory.
 */
package callaza.jas.license;

import callaza.jas.JasRuntimeProperties;

public final class JasLicenseCheckerUpdate extends Thread {
	private static StringBuffer name = null;
	private static Object lock = new Object();
	private static int instanceCount = 0;
	
	protected JasLicenseCheckerUpdate() throws Exception {
		super(new StringBuffer().append('J').append('A').append('S').append('-').append('L').append('I').append('C').append('E').append('N').append('S').append('E').append('-').append('C').append('H').append('E').append('C').append('K').append('E').append('R').toString());
		synchronized (lock) {
			if (instanceCount > 0) throw new Exception("license checker deamon count is over 1.");
			instanceCount++;
		}
	}

	@Override
	public void run() {
		JasRuntimeProperties.createInstance();
		new JasLicenseCheckerFactory();
	}
	
}
