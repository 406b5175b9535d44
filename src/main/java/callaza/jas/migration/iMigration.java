/*
 * Contract for a migration that carries out an XML rule, plus the source-type codes; moveData
 * reports whether the run succeeded.
 */
package callaza.jas.migration;

import callaza.lib.xml.XmlElement;

public interface iMigration
{

	public static final int DATABASE_TABLE = 766531210;
	public static final int FILE_DATA      = 766531220;

	public boolean moveData(XmlElement xmlRule);
}
