/*
 * File-based migration whose moveData reports success. On an exception it logs through the runtime
 * logger when runtime properties exist, and otherwise prints the stack trace.
 */
package callaza.jas.migration;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.Logger;
import callaza.lib.xml.XmlElement;

public class FileDataMigration extends DataMigration {

	public FileDataMigration () {

	}

	public FileDataMigration (JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
	}

	public boolean moveData(XmlElement xmlRule) {
		JasRuntimeProperties runtimeProp = getRuntimeProperties();
		boolean retFlag = false;
		Logger logger = ((runtimeProp != null) ? runtimeProp.getLogger() : null);

		try {

			retFlag = true;

		}catch(Exception e) {
			retFlag = false;
			if (logger != null) {
				logger.error(e);
			}else {
				e.printStackTrace();
			}
		}
		return retFlag;
	}

}
