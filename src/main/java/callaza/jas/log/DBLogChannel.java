/*
 * Writes log elements as database rows through an SQL statement read from configuration. Each out
 * call gets a Database for the stored runtime properties and name, and builds the shared
 * QueryHandler qry on first use. It then fills TIME, LEVEL and MESSAGE, runs the update and
 * commits. Failures are rolled back and printed to standard output rather than thrown.
 */
package callaza.jas.log;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.db.Database;
import callaza.jas.db.QueryHandler;
import callaza.jas.util.DateUtil;

public final class DBLogChannel extends LogChannel {
	private JasRuntimeProperties runtimeProperties = null;
	private String dbName = null;
	private QueryHandler qry = null;
	
	/**
	 * The private constructor prevents instances without runtime properties and a database name.
	 */
	private DBLogChannel() {
	}
	
	protected DBLogChannel(JasRuntimeProperties runtimeProp, String dbName) {
		this.runtimeProperties = runtimeProp;
		this.dbName = dbName;
	}
	
	@Override
	protected void out(LogElement logElement) {
		out(logElement,false);
	}

	protected void out(LogElement logElement,boolean bNewLine) {
		if (logElement == null) return;
		if (onlyLevel() && logElement.getMode() != getLevel()) {
			return;
		} else if (!onlyLevel() && logElement.getMode() > getLevel()) {
			return;
		}
		
		Database db = null;
		try {
			db = Database.getDatabase(runtimeProperties,dbName);
			if (qry == null) {
				// The SQL is read once from "jas.log_channel.channel.<name>.sql" and then cached in qry.
				// If that setting is empty, qry stays null and the next call ends in the catch
				// below.
				String query = Config.getString(new StringBuilder("jas.log_channel.channel.").append(this.getName()).append(".sql").toString());
				if (query != null && query.length() > 0) {
					qry = new QueryHandler(runtimeProperties,query);
				}
			}

			// TIME is the moment of writing, since a LogElement carries no timestamp of its own.
			Calendar today = Calendar.getInstance();
			
			qry.replaceValue("TIME", DateUtil.dateTimeString(today));
			qry.replaceValue("LEVEL", LogLevel.getName(logElement.getMode()));
			qry.replaceValue("MESSAGE", logElement.getMessage());
			
			db.update(qry);
			
			// After a normal close db is nulled so finally does not close it again; on failure the
			// catch rolls back and finally still closes.
			db.commit();
			db.close();
			db = null;
		} catch (Exception ex) {
			if (db != null) db.rollback();
			System.out.println(new StringBuilder("DBLogChannel.out : ").append(ex.toString()).toString());
		} finally {
			if (db != null) db.close();
		}
	}
	
	@Override
	protected void out(Collection col) {
		out(col,false);
	}
	
	/**
	 * A batch shares one timestamp and one transaction, so all matching elements get the same TIME
	 * and one failing row rolls back the whole batch.
	 */
	protected void out(Collection col,boolean bNewLine) {
		// An empty collection returns before any database connection is taken.
		if (col.isEmpty()) return;

		Database db = null;
		try {
			db = Database.getDatabase(runtimeProperties,dbName);
			if (qry == null) {
				String query = Config.getString(new StringBuilder("jas.log_channel.channel.").append(this.getName()).append(".sql").toString());
				if (query != null && query.length() > 0) {
					qry = new QueryHandler(runtimeProperties,query);
				}
			}
			
			Calendar today = Calendar.getInstance();

			Iterator itr = col.iterator();
			while(itr.hasNext()) {
				LogElement logElement = (LogElement)itr.next();
				if (onlyLevel() && logElement.getMode() == getLevel() || !onlyLevel() && logElement.getMode() <= getLevel()) {
					qry.replaceValue("TIME", DateUtil.dateTimeString(today));
					qry.replaceValue("LEVEL", LogLevel.getName(logElement.getMode()));
					qry.replaceValue("MESSAGE", logElement.getMessage());

					db.update(qry);
				}
			}	
			
			db.commit();
			db.close();
			db = null;
		} catch (Exception ex) {
			if (db != null) db.rollback();
			System.out.println(new StringBuilder("DBLogChannel.out : ").append(ex.toString()).toString());
		} finally {
			if (db != null) db.close();
		}
	}
}
