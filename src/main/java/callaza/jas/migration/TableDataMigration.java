/*
 * Moves rows between databases as an XML rule describes. For each tablelist element it opens the
 * source and target databases, with the target defaulting to the source. For each table child it
 * builds SELECT, INSERT and DELETE statements with makeQuery, copies every selected row into the
 * target by filling bracketed placeholders per column, then deletes from the source. A failure
 * inside one table abandons only that table and later tables continue. A failure outside the table
 * loop ends the run with false.
 */
package callaza.jas.migration;

import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.Database;
import callaza.jas.db.QueryHandler;
import callaza.jas.db.iResult;
import callaza.jas.log.Logger;
import callaza.lib.xml.XmlElement;

public class TableDataMigration extends DataMigration {

	public TableDataMigration () {

	}

	public TableDataMigration (JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
	}

	public boolean moveData(XmlElement xmlRule) {
		JasRuntimeProperties runtimeProp = getRuntimeProperties();
		setRule(xmlRule);

		boolean retFlag = false;
		Logger logger = ((runtimeProp != null) ? runtimeProp.getLogger() : null);
		try {
			ArrayList tableList = xmlRule.getChildren("tablelist");
			for (int k = 0; tableList != null && k < tableList.size(); k++) {
				XmlElement xmlTableListElement = (XmlElement)tableList.get(k);
				String sourceDbName = xmlTableListElement.getAttributeValue("source");
				String targetDbName = xmlTableListElement.getAttributeValue("target");


				// An empty source name aborts the whole run through the outer catch, which returns
				// false. An empty target name copies within the source database.
				if (sourceDbName.length() == 0) throw new Exception("The source db name is not defined");
				if (targetDbName.length() == 0) targetDbName = sourceDbName;

				Database sourceDB = Database.getDatabase(runtimeProp, sourceDbName);
				// When both names match, one Database object serves both sides, which is why it is
				// closed only once below.
				Database targetDB = (sourceDbName.equals(targetDbName)?sourceDB:Database.getDatabase(runtimeProp, targetDbName));

				ArrayList xmlTableList = xmlTableListElement.getChildren("table");
				for (int i = 0; xmlTableList != null && i < xmlTableList.size(); i++) {
					XmlElement xmlTable = (XmlElement)xmlTableList.get(i);
					String[] sqlArr = makeQuery(xmlTable);
					String sqlSelect = sqlArr[0];
					String sqlInsert = sqlArr[1];
					String sqlDelete = sqlArr[2];

					iResult rs = null;
					try {
						// One insert handler serves each table. Its placeholders are bound from
						// each row just before that row is written to the target.
						QueryHandler qryIns = new QueryHandler(runtimeProp);
						qryIns.setQuery(sqlInsert);

						rs = sourceDB.query (sqlSelect);
						while (rs.nextRow())
						{
							ArrayList columnList = rs.getColumnList();
							for (int x = 0; columnList != null && x < columnList.size(); x++) {
								String colName = (String)columnList.get(x);
								// Binds each column value of the current row, by upper-cased column
								// name as the placeholders are written, before that row is written.
								// SQL NULL and '' both read as ""; only NULL has no stream, and is
								// bound as NULL.
								String val = rs.getString(colName);
								if (val.length() == 0 && rs.getStream(colName) == null) qryIns.replaceNull(colName.toUpperCase());
								else qryIns.replaceValue(colName.toUpperCase(), val);
							}

							targetDB.update(qryIns);
						}

						rs.close();
						rs = null;
						// The copy is committed before the delete runs, and the delete before the
						// next table. An exception while copying skips the delete, leaving the
						// source rows in place, and rolls back that table's uncommitted copies.
						targetDB.commit();
						sourceDB.update(sqlDelete);
						sourceDB.commit();

					}catch(Exception e) {
						// Only this table is abandoned: the error is printed and the loop moves on
						// to the next table. If the delete itself fails, the copy is already
						// committed, so this rollback cannot undo it.
						targetDB.rollback();
						if (rs != null) rs.close();
						e.printStackTrace();
					}
				}
				// Each table is already committed; close() ends the connections (rolling back
				// after a failure).
				if (targetDB != sourceDB) targetDB.close();
				sourceDB.close();
			}
			// True means every tablelist was processed without an outer exception, even if single
			// tables failed inside the loop.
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

	// Returns the SELECT, INSERT and DELETE statements, in that order
	private String[] makeQuery(XmlElement xmlTable) {
		String[] sqlArr = new String[3];
		StringBuffer sqlSelect = new StringBuffer();
		StringBuffer sqlInsert = new StringBuffer();
		StringBuffer sqlInsertValues = new StringBuffer();
		StringBuffer sqlDelete = new StringBuffer();

		String sourceTableName = xmlTable.getAttributeValue("name");
		String targetTableName = xmlTable.getAttributeValue("target");
		xmlTable.getAttributeValue("");

		String copyCondition = null;
		XmlElement xmlCopyCondition = xmlTable.getChild("copy_condition");
		if (xmlCopyCondition != null) copyCondition = xmlCopyCondition.getValue();

		String deleteCondition = null;
		XmlElement xmlDeleteCondition = xmlTable.getChild("delete_condition");
		if (xmlDeleteCondition != null) deleteCondition = xmlDeleteCondition.getValue();
		// Without a delete_condition the copy condition is reused, so the rows removed are the
		// rows selected. With neither condition, both statements cover the whole table.
		if (deleteCondition == null) deleteCondition = copyCondition;

		XmlElement xmlColumns = xmlTable.getChild("columns");
		if (xmlColumns == null) {
			// With no columns element the whole row is copied, and the insert carries a single
			// [ALL_COLUMN] placeholder for QueryHandler to fill.
			sqlSelect.append("SELECT * FROM ").append(sourceTableName);
			sqlInsert.append("INSERT INTO ").append(targetTableName).append(" VALUES ([ALL_COLUMN])");
			sqlDelete.append("DELETE FROM ").append(sourceTableName);
		}
		else {
			sqlSelect.append("SELECT ");
			sqlInsert.append("INSERT INTO ").append(targetTableName).append(" (");
			sqlInsertValues.append(" VALUES (");
			sqlDelete.append("DELETE FROM ").append(sourceTableName);

			ArrayList columnList = xmlColumns.getChildren("column");
			for (int i = 0; columnList != null && i < columnList.size(); i++) {
				XmlElement xmlColumn = (XmlElement)columnList.get(i);

				String sourceColumnName = xmlColumn.getAttributeValue("name");
				String targetColumnName = xmlColumn.getAttributeValue("target");
				xmlColumn.getAttributeValue("type");

				if (i > 0) {
					sqlSelect.append(",");
					sqlInsert.append(",");
					sqlInsertValues.append(",");
				}

				sqlSelect.append(sourceColumnName);
				sqlInsert.append(targetColumnName);
				// Example: columns id to emp_id and name to emp_name, copied from emp into
				// emp_hist with copy condition flag='Y', give SELECT id,name FROM emp WHERE
				// flag='Y', INSERT INTO emp_hist (emp_id,emp_name) VALUES ([ID],[NAME]) and DELETE
				// FROM emp WHERE flag='Y'. Upper-casing matches the names moveData binds.
				sqlInsertValues.append("[").append(sourceColumnName.toUpperCase()).append("]");
			}
			sqlSelect.append(" FROM ").append(sourceTableName);
			sqlInsert.append(")");
			sqlInsertValues.append(")");
		}

		// Conditions are inserted into the SQL as raw text.
		if (copyCondition != null) sqlSelect.append(" WHERE ").append(copyCondition);
		if (deleteCondition != null) sqlDelete.append(" WHERE ").append(deleteCondition);
		// In the no-columns branch the values buffer is empty, so this appends nothing.
		sqlInsert.append(sqlInsertValues.toString());

		sqlArr[0] = sqlSelect.toString();
		sqlArr[1] = sqlInsert.toString();
		sqlArr[2] = sqlDelete.toString();

		return sqlArr;
	}

}
