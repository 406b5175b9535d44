package callaza.jas.db;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.iCloseable;
import callaza.jas.log.Logger;

/**
 * Wraps a JDBC result set, read either as a forward cursor or fully loaded into
 * memory by {@link #loadAll()}.
 */
public class ResultRow implements iResult, iCloseable {
  private JasRuntimeProperties runtimeProperties = null;
  private boolean isClosed = false;
  private ResultSet rs = null;
  private ResultSetMetaData rsm = null;
  private Statement stmt = null;
  /**
   * Set by checkFirst after it has fetched the first row for a getter, so that the next nextRow
   * call uses that row and does not skip past it.
   */
  private boolean nextRowFlag = false;
  private Hashtable cols = new Hashtable();
  private ArrayList columnList = new ArrayList();
  private ArrayList rowData = null;
  private boolean loadAllFlag = false;
  /**
   * One-based position of the current row. Zero means no row is current, which is the state before
   * the first nextRow and after close or loadAll.
   */
  private int currentRowNo = 0;
  private int totalRowNo = 0;// Sum of current row no in the case of cursor-close
  // or total records in case of loadAll
  private String dbCharset = null;
  private String clientCharset = null;
  private Logger logger = null;

  /**
   * Default constructor
   */
  private ResultRow() {
  }

  /**
   * Initializes the object with the provided ResultSet
   * 
   * @param runtimeProp
   *          runtimeProperties object of JAS framework
   * @param stmt
   *          statement object which was used to execute this result-set query
   * @param rs
   *          result-set
   */
  protected ResultRow(JasRuntimeProperties runtimeProp, Statement stmt,
      ResultSet rs) {
    this(runtimeProp, stmt, rs, null, null);
  }

  /**
   * Initializes the object with the provided ResultSet
   * 
   * @param runtimeProp
   *          runtimeProperties object of JAS framework
   * @param stmt
   *          statement object which was used to execute this result-set query
   * @param rs
   *          result-set
   * @param dbCharset
   *          charset-name of database
   * @param clientCharset
   *          charset-name of client
   */
  protected ResultRow(JasRuntimeProperties runtimeProp, Statement stmt,
      ResultSet rs, String dbCharset, String clientCharset) {
    // A null runtimeProp leaves the logger null. Only this constructor falls back to printing the
    // stack trace; the other methods call the logger directly.
    this.runtimeProperties = runtimeProp;
    if (runtimeProp != null)
      this.logger = runtimeProperties.getLogger();

    this.rs = rs;
    this.stmt = stmt;
    if (dbCharset != null)
      this.dbCharset = dbCharset.trim();
    if (clientCharset != null)
      this.clientCharset = clientCharset.trim();
    if (rs != null) {
      try {
        this.rsm = rs.getMetaData();
        String columnName = null;
        // JDBC columns are numbered from 1, so column i is columnList entry i-1, and in loaded
        // mode it is also data[i-1]. Types are keyed by upper-cased name so lookups ignore case.
        // The list keeps the names (the labels, i.e. aliases) as the driver reports them.
        for (int i = 1; rsm != null && i <= rsm.getColumnCount(); i++) {
          columnName = rsm.getColumnLabel(i);
          cols.put(columnName.toUpperCase(), rsm.getColumnTypeName(i));
          columnList.add(columnName);
        }
      } catch (SQLException e) {
        // If an SQLException occurs, the column lists keep only the columns read before it.
        if (logger != null)
          logger.error(e);
        else
          e.printStackTrace();
      }
    }
  }

  /**
   * Gives number of columns
   * 
   * @return number of columns in the current result
   */
  public int getColumnCount() {
    // Returns -1 when the metadata call throws.
    int count = -1;
    try {
      count = this.rsm.getColumnCount();
    } catch (SQLException e) {
      logger.debug(e);
    }
    return count;
  }

  /**
   * Gets all the columns hold by this object
   * 
   * @return the list containing column-names
   */
  public ArrayList getColumnList() {
    // This is the live list that the loaded-mode getters search by name, so a caller that changes
    // it also changes those lookups.
    return this.columnList;
  }

  /**
   * Gives the column datatype
   * 
   * @param columnName
   *          name of the column
   * @return datatype of the column
   */
  public String getColumnType(String columnName) {
    // Returns null for an unknown name. The name is upper-cased before lookup to match the keys
    // stored by the constructor.
    return (String) this.cols.get(columnName.toUpperCase());
  }

  /**
   * fetch all the records and cache them as array record-row
   */
  public void loadAll() {
    // Set before the fetch, so if the fetch fails the object stays in loaded mode with whatever
    // rows were read.
    this.loadAllFlag = true;
    if (rowData == null) {
      rowData = new ArrayList();
    }
    try {
      Object[] data = null;
      int totalColumnCount = this.rsm.getColumnCount();
      // The cursor is drained from its current position. Rows already consumed by nextRow are not
      // included.
      while (rs.next()) {
        data = new Object[totalColumnCount];
        for (int i = 1; i <= totalColumnCount; i++) {
          switch (this.rsm.getColumnType(i)) {

          case java.sql.Types.BIGINT:
            data[i - 1] = new Long(this.rs.getLong(i));
            break;

          // Handle the other integer types as int
          case java.sql.Types.TINYINT:
          case java.sql.Types.SMALLINT:
          case java.sql.Types.INTEGER:
            data[i - 1] = new Integer(this.rs.getInt(i));
            break;

          // Handle all double types as double
          case java.sql.Types.DECIMAL:
          case java.sql.Types.DOUBLE:
          case java.sql.Types.FLOAT:
          case java.sql.Types.REAL:
          case java.sql.Types.NUMERIC:
            data[i - 1] = new Double(this.rs.getDouble(i));
            break;

          default:
            // Every other type, including dates and binary data, is cached as its string form.
            // getDate, getCalendar and getStream return null in loaded mode because isClosed is
            // set below.
            data[i - 1] = this.rs.getString(i);
          }
        }

        rowData.add(data);
      }

      // Close all the jdbc iterary
      this.rs.close();
      this.rs = null;
      if (this.stmt != null)
        this.stmt.close();
      this.stmt = null;

      // Update the row number
      totalRowNo = this.rowData.size();
      // Resetting to zero means the first nextRow, or the first getter through checkFirst, lands
      // on row 1.
      currentRowNo = 0;
      isClosed = true;
    } catch (Exception e) {
      logger.error(e);
    }
  }

  /**
   * Checks whether the cursor has a next row
   * 
   * @return true if has, otherwise false
   */
  public boolean hasNext() {
    // Give out-put only in loadAll-Mode
    return (this.loadAllFlag) ? (this.currentRowNo < this.rowData.size())
        : false;
  }

  /**
   * Gets the next record, and re-load all the field
   * 
   * @return TRUE if it is able to load next record, otherwise false
   */
  public boolean nextRow() {
    boolean ret = false;
    try {
      if (this.loadAllFlag) {
        // A row already fetched by checkFirst is used as it is, even the last one, so the caller's
        // first nextRow does not advance past it.
        if (this.currentRowNo < this.rowData.size() || this.nextRowFlag && this.currentRowNo > 0) {
          if (this.nextRowFlag && this.currentRowNo > 0) {
            nextRowFlag = false;
          } else {
            this.currentRowNo++;
          }

          // Return true
          ret = true;
        }
      } else {
        if (!this.isClosed) {
          if (this.nextRowFlag && this.currentRowNo > 0) {
            this.nextRowFlag = false;
            ret = true;
          } else {
            // Return the cursor status
            ret = this.rs.next();

            // Update the row-number
            if (ret) {
              this.currentRowNo++;
              this.totalRowNo++;
            } else {
              this.close();
            }
          }
        }
      }
    } catch (SQLException e) {
      logger.error(e);
    }

    return ret;
  }

  /**
   * Gives current row number
   * 
   * @return row number
   */
  public int getRowNo() {
    // Give out-put irrespective of the mode
    // -- loadAll-Mode or cursor-Mode --
    return this.currentRowNo;
  }

  /**
   * Total records selected
   * 
   * @return total row count once closed, otherwise the current row number
   */
  public int getRowCount() {
    // If cursor is closed then this may differ from original record-count
    return (isClosed()) ? this.totalRowNo : this.currentRowNo;
  }

  /**
   * Moves the cursor to the specified row-no, if it is greater than current row
   * no.
   * 
   * @param rowNo
   *          row-number where cursor shall be moved.
   * @return TRUE the row can be moved to the specified position, otherwise FALSE
   */
  public boolean moveRow(int rowNo) {
    boolean ret = false;

    // Movement is forward only. For example, from row 2, moveRow(5) calls nextRow three times and
    // returns the result of the last call. A target at or behind the current row returns false
    // without moving.
    if (rowNo <= this.currentRowNo)
      return false;

    for (int i = this.currentRowNo; i < rowNo; i++) {
      ret = this.nextRow();

      if (!ret)
        break;
    }

    return ret;
  }

  /**
   * Make the cursor ready, in the case of loadAll -- it should support backward
   * cursor movement, so load-all will be taken care
   */
  private void checkFirst() {
    try {
      // A closed cursor cannot be re-read. Loaded mode still works after isClosed is set because
      // its rows are held in memory.
      if (!this.loadAllFlag && this.isClosed) {
        return;
      } else {
        if (this.getRowNo() <= 0) {
          this.nextRow();
          this.nextRowFlag = true;
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * field based fetch method to get a string value
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @return String value of the field
   */
  public String getString(String fieldName) {
    checkFirst();
    String ret = null;
    if (this.loadAllFlag) {
      String columnName = null;
      // In loaded mode the name is matched case-insensitively against columnList, and the first
      // matching column wins. An unknown name gives "".
      for (int i = 0; i < this.columnList.size(); i++) {
        columnName = (String) this.columnList.get(i);
        if (fieldName.equalsIgnoreCase(columnName)) {
          if ((this.currentRowNo > 0)
              && (this.currentRowNo <= this.rowData.size())) {
            Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
            ret = (data[i] != null) ? data[i].toString() : "";
          }
          break;
        }
      }
    } else {
      try {
        // The cols check returns "" for unknown names instead of relying on the driver to throw.
        if (this.cols.containsKey(fieldName.toUpperCase()) && !this.isClosed) {
          ret = this.rs.getString(fieldName);
        }
      } catch (Exception e) {
        logger.debug(e);
      }
    }

    // Never returns null. SQL NULL, an unknown column and a closed cursor all become "".
    if (ret == null) {
      ret = "";
    }

    try {
      // Conversion runs only when both charsets are set, non-empty and differ ignoring case. The
      // text is encoded with the database charset and decoded with the client charset. An
      // unsupported charset name leaves the value unconverted.
      boolean flag = (dbCharset != null
          && this.clientCharset != null
          && dbCharset.length() > 0
          && this.clientCharset.length() > 0 && !dbCharset
          .equalsIgnoreCase(this.clientCharset));
      if (flag)
        ret = new String(ret.getBytes(this.dbCharset), this.clientCharset);
    } catch (UnsupportedEncodingException e) {
      logger.debug(e);
    }

    return ret;
  }

  /**
   * Index based fetch method to get a string value
   * 
   * @param pos
   *          position of the field, it can not be negative or zero
   * @return String value of the field
   */
  public String getString(int pos) {
    checkFirst();
    String ret = null;
    if (this.loadAllFlag) {
      if ((this.currentRowNo > 0) && (this.currentRowNo <= this.rowData.size())) {
        Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
        // A position outside 1..column count gives "" instead of throwing.
        ret = (pos > 0) && (pos <= data.length) ? (data[pos - 1] != null ? data[pos - 1]
            .toString() : "")
            : "";
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getString(pos);
        }
      } catch (Exception e) {
        logger.debug(e);
      }
    }

    if (ret == null) {
      ret = "";
    }

    try {
      boolean flag = (dbCharset != null
          && this.clientCharset != null
          && dbCharset.length() > 0
          && this.clientCharset.length() > 0 && !dbCharset
          .equalsIgnoreCase(this.clientCharset));
      if (flag)
        ret = new String(ret.getBytes(this.dbCharset), this.clientCharset);
    } catch (UnsupportedEncodingException e) {
      logger.debug(e);
    }

    return ret;
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @return Default value is -1
   */
  public int getInteger(String fieldName) {
    return getInteger(fieldName, -1);
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @param defaultVal
   *          default value
   * @return int value
   */
  public int getInteger(String fieldName, int defaultVal) {
    checkFirst();
    int ret = defaultVal;
    if (this.loadAllFlag) {
      String columnName = null;
      for (int i = 0; i < this.columnList.size(); i++) {
        columnName = (String) this.columnList.get(i);
        if (fieldName.equalsIgnoreCase(columnName)) {
          if ((this.currentRowNo > 0)
              && (this.currentRowNo <= this.rowData.size())) {
            Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
            // A value that is not a Number is parsed from its string form. A parse failure keeps
            // the default, so "abc" gives defaultVal.
            if (data[i] != null) {
              if (data[i] instanceof Number)
                ret = ((Number) data[i]).intValue();
              else {
                try {
                  ret = Integer.parseInt(data[i].toString());
                } catch (Exception e) {
                }
              }
            }
          }
          break;
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          // An unknown name or closed cursor gives the default. SQL NULL gives 0, following JDBC.
          ret = this.rs.getInt(fieldName);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }

    return ret;
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @return Default value is -1
   */
  public int getInteger(int pos) {
    return getInteger(pos, -1);
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @param defaultVal
   *          default value
   * @return int value
   */
  public int getInteger(int pos, int defaultVal) {
    checkFirst();
    int ret = defaultVal;
    if (this.loadAllFlag) {
      if ((this.currentRowNo > 0) && (this.currentRowNo <= this.rowData.size())) {
        Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
        if ((data != null) && (pos > 0) && (pos <= data.length)) {
          // A null cell fails on toString inside the try, so the default is returned.
          if (data[pos - 1] instanceof Number)
            ret = ((Number) data[pos - 1]).intValue();
          else {
            try {
              ret = Integer.parseInt(data[pos - 1].toString());
            } catch (Exception e) {
            }
          }
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getInt(pos);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }
    return ret;
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @return Default value is -1
   */
  public long getLong(String fieldName) {
    return getLong(fieldName, -1);
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @param defaultVal
   *          default value
   * @return long value
   */
  public long getLong(String fieldName, long defaultVal) {
    checkFirst();
    long ret = defaultVal;
    if (this.loadAllFlag) {
      String columnName = null;
      for (int i = 0; i < this.columnList.size(); i++) {
        columnName = (String) this.columnList.get(i);
        if (fieldName.equalsIgnoreCase(columnName)) {
          if ((this.currentRowNo > 0)
              && (this.currentRowNo <= this.rowData.size())) {
            Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
            if (data[i] != null) {
              // Numbers cached by loadAll are Integer or Double. longValue truncates a Double, so
              // 3.9 gives 3.
              if (data[i] instanceof Number)
                ret = ((Number) data[i]).longValue();
              else {
                try {
                  ret = Long.parseLong(data[i].toString());
                } catch (Exception e) {
                }
              }
            }
          }
          break;
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getLong(fieldName);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }

    return ret;
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @return Default value is -1
   */
  public long getLong(int pos) {
    return getLong(pos, -1);
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @param defaultVal
   *          default value
   * @return long value
   */
  public long getLong(int pos, long defaultVal) {
    checkFirst();
    long ret = defaultVal;
    if (this.loadAllFlag) {
      if ((this.currentRowNo > 0) && (this.currentRowNo <= this.rowData.size())) {
        Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
        if ((data != null) && (pos > 0) && (pos <= data.length)) {
          if (data[pos - 1] instanceof Number)
            ret = ((Number) data[pos - 1]).longValue();
          else {
            try {
              ret = Long.parseLong(data[pos - 1].toString());
            } catch (Exception e) {
            }
          }
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getLong(pos);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }
    return ret;
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @return Default value is -1
   */
  public float getFloat(String fieldName) {
    return getFloat(fieldName, -1);
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @param defaultVal
   *          default value
   * @return float value
   */
  public float getFloat(String fieldName, float defaultVal) {
    checkFirst();
    float ret = defaultVal;
    if (this.loadAllFlag) {
      String columnName = null;
      for (int i = 0; i < this.columnList.size(); i++) {
        columnName = (String) this.columnList.get(i);
        if (fieldName.equalsIgnoreCase(columnName)) {
          if ((this.currentRowNo > 0)
              && (this.currentRowNo <= this.rowData.size())) {
            Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
            if (data[i] != null) {
              // floatValue on a cached Double can lose precision.
              if (data[i] instanceof Number)
                ret = ((Number) data[i]).floatValue();
              else {
                try {
                  ret = Float.parseFloat(data[i].toString());
                } catch (Exception e) {
                }
              }
            }
          }
          break;
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getFloat(fieldName);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }

    return ret;
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @return Default value is -1
   */
  public float getFloat(int pos) {
    return getFloat(pos, -1);
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @param defaultVal
   *          default value
   * @return float value
   */
  public float getFloat(int pos, float defaultVal) {
    checkFirst();
    float ret = defaultVal;
    if (this.loadAllFlag) {
      if ((this.currentRowNo > 0) && (this.currentRowNo <= this.rowData.size())) {
        Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
        if ((data != null) && (pos > 0) && (pos <= data.length)) {
          if (data[pos - 1] instanceof Number)
            ret = ((Number) data[pos - 1]).floatValue();
          else {
            try {
              ret = Float.parseFloat(data[pos - 1].toString());
            } catch (Exception e) {
            }
          }
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getFloat(pos);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }
    return ret;
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @return Default value is -1
   */
  public double getDouble(String fieldName) {
    return getDouble(fieldName, -1);
  }

  /**
   * Gets a field value on the basis of field name
   * 
   * @param fieldName
   *          name of the field, can not be null
   * @param defaultVal
   *          default value
   * @return double value
   */
  public double getDouble(String fieldName, double defaultVal) {
    checkFirst();
    double ret = defaultVal;
    if (this.loadAllFlag) {
      String columnName = null;
      for (int i = 0; i < this.columnList.size(); i++) {
        columnName = (String) this.columnList.get(i);
        if (fieldName.equalsIgnoreCase(columnName)) {
          if ((this.currentRowNo > 0)
              && (this.currentRowNo <= this.rowData.size())) {
            Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
            if (data[i] != null) {
              if (data[i] instanceof Number)
                ret = ((Number) data[i]).doubleValue();
              else {
                try {
                  ret = Double.parseDouble(data[i].toString());
                } catch (Exception e) {
                }
              }
            }
          }
          break;
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getDouble(fieldName);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }

    return ret;
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @return Default value is -1
   */
  public double getDouble(int pos) {
    return getDouble(pos, -1);
  }

  /**
   * Gets a field value on the basis of field position
   * 
   * @param pos
   *          position of the field, can not be zero or negative
   * @param defaultVal
   *          default value
   * @return double value
   */
  public double getDouble(int pos, double defaultVal) {
    checkFirst();
    double ret = defaultVal;
    if (this.loadAllFlag) {
      if ((this.currentRowNo > 0) && (this.currentRowNo <= this.rowData.size())) {
        Object[] data = (Object[]) this.rowData.get(this.currentRowNo - 1);
        if ((data != null) && (pos > 0) && (pos <= data.length)) {
          if (data[pos - 1] instanceof Number)
            ret = ((Number) data[pos - 1]).doubleValue();
          else {
            try {
              ret = Double.parseDouble(data[pos - 1].toString());
            } catch (Exception e) {
            }
          }
        }
      }
    } else {
      try {
        if (!this.isClosed) {
          ret = this.rs.getDouble(pos);
        }
      } catch (SQLException e) {
        logger.debug(e);
      }
    }
    return ret;
  }

  /**
   * Name based fetch method to get a date value
   * 
   * @param name
   *          name of the field
   * @return Date value of the field
   */
  public Date getDate(String name) {
    checkFirst();
    Date ret = null;
    try {
      // Date and Calendar getters read only from the open cursor, so they return null in loaded
      // mode and after close.
      if (!this.isClosed) {
        ret = this.rs.getDate(name);
      }
    } catch (SQLException e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Index based fetch method to get a date value
   * 
   * @param pos
   *          position of the field, it can not be negative or zero
   * @return Date value of the field
   */
  public Date getDate(int pos) {
    checkFirst();
    Date ret = null;
    try {
      if (!this.isClosed) {
        ret = this.rs.getDate(pos);
      }
    } catch (SQLException e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Name based fetch method to get a timestamp value as calendar
   * 
   * @param name
   *          name of the field
   * @return Calendar value of the field, null if the field is null
   */
  public Calendar getCalendar(String name) {
    checkFirst();
    Calendar ret = null;
    try {
      if (!this.isClosed) {
        Timestamp dt = this.rs.getTimestamp(name);
        if (dt != null) {
          ret = Calendar.getInstance();
          ret.setTime(dt);
        }
      }
    } catch (SQLException e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Index based fetch method to get a timestamp value as calendar
   * 
   * @param pos
   *          position of the field, it can not be negative or zero
   * @return Calendar value of the field, null if the field is null
   */
  public Calendar getCalendar(int pos) {
    checkFirst();
    Calendar ret = null;
    try {
      if (!this.isClosed) {
        Timestamp dt = this.rs.getTimestamp(pos);
        if (dt != null) {
          ret = Calendar.getInstance();
          ret.setTime(dt);
        }
      }
    } catch (SQLException e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Gets the binary stream
   * 
   * @param name
   *          request field name
   * @return stream object containing the content
   */
  public InputStream getStream(String name) {
    // Returns the driver's stream, which is tied to the current row of the open cursor.
    checkFirst();
    InputStream ret = null;
    try {
      if (!this.isClosed) {
        ret = this.rs.getBinaryStream(name);
      }
    } catch (Exception e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Gets the binary stream
   * 
   * @param pos
   *          field position
   * @return stream object containing the content
   */
  public InputStream getStream(int pos) {
    checkFirst();
    InputStream ret = null;
    try {
      if (!this.isClosed) {
        ret = this.rs.getBinaryStream(pos);
      }
    } catch (Exception e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Gets the binary content
   * 
   * @param name
   *          request field name
   * @return byte-array containing the content
   */
  public byte[] getBinary(String name) {
    byte[] ret = null;
    InputStream is = null;
    try {
      is = getStream(name);
      if (is != null) {
        // Reads in 100 KiB chunks and grows the result by each chunk's length. For example, reads
        // of 102400, 102400 and 51200 bytes give arrays of 102400, 204800 and 256000 bytes. An
        // empty stream returns null, not an empty array.
        int bytes = 1024 * 100;
        byte[] buf = new byte[bytes];
        int length = -1;
        while ((length = is.read(buf)) >= 0) {
          if (ret == null)
            ret = new byte[length];
          else {
            byte[] tmp = new byte[ret.length + length];
            System.arraycopy(ret, 0, tmp, 0, ret.length);
            ret = tmp;
          }

          // The new bytes always go at the end of the enlarged array.
          System.arraycopy(buf, 0, ret, ret.length - length, length);
        }
      }
    } catch (Exception e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Gets the binary content
   * 
   * @param pos
   *          field position
   * @return byte-array containing the content
   */
  public byte[] getBinary(int pos) {
    byte[] ret = null;
    InputStream is = null;
    try {
      is = getStream(pos);
      if (is != null) {
        int bytes = 1024 * 100;
        byte[] buf = new byte[bytes];
        int length = -1;
        while ((length = is.read(buf)) >= 0) {
          if (ret == null)
            ret = new byte[length];
          else {
            byte[] tmp = new byte[ret.length + length];
            System.arraycopy(ret, 0, tmp, 0, ret.length);
            ret = tmp;
          }

          System.arraycopy(buf, 0, ret, ret.length - length, length);
        }
      }
    } catch (Exception e) {
      logger.debug(e);
    }
    return ret;
  }

  /**
   * Closes the jdbc result-set and statement
   */
  public void close() {
    try {
      if (this.rs != null) {
        this.rs.close();
        this.rs = null;
      }
      if (this.stmt != null) {
        this.stmt.close();
        this.stmt = null;
      }

      // totalRowNo keeps the number of rows visited. getRowNo returns 0 from here on.
      this.totalRowNo = this.currentRowNo;
      this.currentRowNo = 0;
      this.isClosed = true;
    } catch (SQLException e) {
      logger.debug(e);
    }
  }

  /**
   * Checks the iteration is closed or not
   * 
   * @return TRUE if it it closed, otherwise false
   */
  public boolean isClosed() {
    return this.isClosed;
  }

  /**
   * Get raw meta-data
   * 
   * @return meta-data of this object
   */
  public java.sql.ResultSetMetaData getMetaData() {
    ResultSetMetaData rsm = null;
    try {
      // After loadAll or close the result set is gone; the metadata read at construction stays.
      rsm = (this.rs != null) ? this.rs.getMetaData() : this.rsm;
    } catch (SQLException se) {
      logger.debug(se);
    }
    return rsm;
  }
}
