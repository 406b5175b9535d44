/*
 * Picks the migration for a source type by its numeric code: table sources get TableDataMigration
 * and file sources get FileDataMigration, each with the given runtime properties.
 */
package callaza.jas.migration;

import callaza.jas.JasRuntimeProperties;


public class MigrationFactory
{


	public static iMigration createInstance(JasRuntimeProperties runtimeProp, SOURCE_DATA_TYPE source) {
		iMigration ret = null;

		switch(source.getType()) {

			case iMigration.DATABASE_TABLE : {
				ret = new TableDataMigration(runtimeProp);
				break;
			}

			case iMigration.FILE_DATA : {
				ret = new FileDataMigration(runtimeProp);
				break;
			}
		}

		return ret;
	}

 }
