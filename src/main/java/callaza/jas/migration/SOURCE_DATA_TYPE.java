/*
 * Ties each source kind to its iMigration integer code, which MigrationFactory switches on.
 */
package callaza.jas.migration;

public enum SOURCE_DATA_TYPE {
	DATABASE_TABLE(iMigration.DATABASE_TABLE),
	FILE_DATA(iMigration.FILE_DATA);

	private int type = iMigration.DATABASE_TABLE;

	private SOURCE_DATA_TYPE(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
