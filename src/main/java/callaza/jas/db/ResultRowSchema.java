/*
 * Reads the column labels and JDBC types of a query's result and returns them as an XML document
 * rooted at cursor_schema, with each column mapped to INTEGER, DOUBLE, STRING or DATE. The driver,
 * URL, user, password and query are set through the setters, or by main from system properties and
 * the command line. browse then loads the driver, connects, runs the query with at most one row,
 * reads its metadata and closes the result set, statement and connection. main writes the
 * resulting XML to the named file after deleting any existing file there.
 */
package callaza.jas.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import callaza.lib.util.ContentWriter;
import callaza.jas.util.StringUtil;
import callaza.lib.util.iContentWriter;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;

/**
 * This class gives the column schema of the cursor of the given query as XML.
 */
public class ResultRowSchema {
  private String dbDriver = null;
  private String dbUrl = null;
  private String dbUser = null;
  private String dbPassword = null;
  private String sqlQuery = null;

  public void setDriver(String dbDriver) {
    this.dbDriver = dbDriver;
  }

  public void setUrl(String dbUrl) {
    this.dbUrl = dbUrl;
  }

  public void setUser(String dbUser) {
    this.dbUser = dbUser;
  }

  public void setPassword(String dbPassword) {
    this.dbPassword = dbPassword;
  }

  public void setQuery(String sqlQuery) {
    this.sqlQuery = sqlQuery;
  }

  /**
   * Command-line entry point
   * 
   * @param args
   *          output file name followed by the parts of the sql query; the
   *          connection settings are read from system properties
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    // At least an output file name and one query part are needed; with fewer arguments the method
    // returns without doing anything.
    if (args == null || (2 > args.length))
      return;

    StringBuffer sqlQuery = new StringBuffer();

    String fileName = args[0].trim();
    // Backslashes become forward slashes and one quote is stripped from each end, so
    // "C:\tmp\s.xml" in quotes becomes C:/tmp/s.xml.
    fileName = fileName.replace('\\', '/');
    if (fileName.startsWith("\""))
      fileName = fileName.substring(1);
    if (fileName.endsWith("\""))
      fileName = fileName.substring(0, fileName.length() - 1);

    File outFile = new File(fileName);
    if (outFile.exists())
      outFile.delete();

    // Parts from args[1] on are joined with single spaces, so the arguments select * and from t
    // give select * from t; each part first passes through StringUtil.replace with the two
    // characters backslash-n and a newline.
    for (int i = 1; args != null && i < args.length; i++) {
      if (i > 1)
        sqlQuery.append(" ");

      // Sql-query-file
      sqlQuery.append(StringUtil.replace(args[i], "\\n", "\n"));
    }

    ResultRowSchema rowSchema = new ResultRowSchema();
    rowSchema.dbDriver = System.getProperty("DB_DRIVER");
    rowSchema.dbUrl = System.getProperty("DB_URL");
    rowSchema.dbUser = System.getProperty("DB_USER");
    rowSchema.dbPassword = System.getProperty("DB_PASSWORD");
    rowSchema.sqlQuery = sqlQuery.toString().trim();

    // One surrounding quote is removed after trimming, matching the handling of the file name.
    if (rowSchema.sqlQuery.startsWith("\""))
      rowSchema.sqlQuery = rowSchema.sqlQuery.substring(1);
    if (rowSchema.sqlQuery.endsWith("\""))
      rowSchema.sqlQuery = rowSchema.sqlQuery.substring(0, rowSchema.sqlQuery
          .length() - 1);

    Xml xmlSchema = rowSchema.browse();

    iContentWriter writer = ContentWriter.getWriter(new File(fileName));
    writer.writeString(xmlSchema.toString(), xmlSchema.getCharset());
  }

  /**
   * @return xml holding the name and type of each column, or the error message
   */
  public Xml browse() {
    Xml xml = new Xml("cursor_schema");
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;

    try {
      // Loading the driver class by name lets DriverManager find it; any failure here or later is
      // caught below.
      Class.forName(this.dbDriver);
      con = DriverManager.getConnection(this.dbUrl, this.dbUser,
          this.dbPassword);

      stmt = con.createStatement();
      // Only the metadata is read, so fetching more than one row would add nothing.
      stmt.setMaxRows(1);
      rs = stmt.executeQuery(this.sqlQuery);
      ResultSetMetaData rsm = rs.getMetaData();

      XmlElement colElement = null;
      XmlElement xmlColumns = new XmlElement("columns");
      xml.addChild(xmlColumns);

      for (int i = 1; i <= rsm.getColumnCount(); i++) {
        colElement = new XmlElement("column");
        String colName = rsm.getColumnLabel(i);
        int colType = rsm.getColumnType(i);

        colElement.addAttribute("name", colName);
        String colDataType = null;
        // NUMERIC maps to DOUBLE, as ResultRow caches it as Double. BIGINT and DECIMAL fall
        // through to STRING.
        switch (colType) {
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.INTEGER:
          colDataType = "INTEGER";
          break;

        case java.sql.Types.NUMERIC:
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
          colDataType = "DOUBLE";
          break;

        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
          colDataType = "STRING";
          break;

        case java.sql.Types.DATE:
        case java.sql.Types.TIME:
        case java.sql.Types.TIMESTAMP:
          colDataType = "DATE";
          break;

        default:
          colDataType = "STRING";
        }

        colElement.addAttribute("type", colDataType);
        xmlColumns.addChild(colElement);
      }

      // Each handle is set to null after closing so that the finally block skips it; after an
      // exception, the finally block closes whichever handles are still open.
      rs.close();
      rs = null;
      stmt.close();
      stmt = null;
      con.close();
      con = null;
    } catch (Exception e) {
      // On failure, the exception message becomes the root's value, and any columns element
      // already added stays in the returned XML.
      xml.setValue(e.getMessage());
      e.printStackTrace();
    } finally {
      try {
        if (rs != null) {
          rs.close();
          rs = null;
        }

        if (stmt != null) {
          stmt.close();
          stmt = null;
        }

        if (con != null) {
          con.close();
          con = null;
        }
      } catch (Exception e) {

      }
    }

    return xml;
  }

}
