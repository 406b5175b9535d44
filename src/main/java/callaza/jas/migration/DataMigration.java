/*
 * Base for migrations: it holds the runtime properties given at construction, which subclasses
 * read for their logger and databases, and the XML rule last passed to setRule.
 */
package callaza.jas.migration;

import callaza.jas.JasRuntimeProperties;
import callaza.lib.xml.XmlElement;

public abstract class DataMigration implements iMigration {
	private JasRuntimeProperties runtimeProp = null;
	private XmlElement xmlRule = null;

	public DataMigration() {
	}

	public DataMigration(JasRuntimeProperties runtimeProp) {
		this.runtimeProp = runtimeProp;
	}

	public JasRuntimeProperties getRuntimeProperties() {
		return runtimeProp;
	}

	public void setRule(XmlElement xmlRule) {
		this.xmlRule = xmlRule;
	}
}
