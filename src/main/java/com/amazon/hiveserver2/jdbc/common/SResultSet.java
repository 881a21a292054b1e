package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * A forward-only, read-only result set over a DSI result. Values are converted to the type asked
 * for as JDBC allows.
 */
public class SResultSet extends SWrapper implements ResultSet {
  private final Statement m_statement;
  private final IResult m_result;
  /**
   * Row cap from the statement; 0 or less means no cap.
   */
  private final int m_maxRows;
  private final Locale m_locale;
  /**
   * Rows delivered so far; it stops growing at the end, so after the last row it still holds the
   * count.
   */
  private int m_row;
  /**
   * True only while positioned on a delivered row; getters fail with 24000 otherwise.
   */
  private boolean m_onRow;
  /**
   * Set by every read through data(), so it always describes the last column read.
   */
  private boolean m_wasNull;
  private boolean m_closed;

  public SResultSet(SStatement a_statement, IResult a_result, int a_maxRows) {
    // Error messages use the connection's locale.
    this(a_statement, a_result, a_maxRows, a_statement.m_connection.getConnection().getLocale());
  }

  public SResultSet(Statement a_statement, IResult a_result, int a_maxRows, Locale a_locale) {
    m_statement = a_statement;
    m_result = a_result;
    m_maxRows = a_maxRows;
    m_locale = a_locale;
  }

  private SQLException error(String a_sqlState, String a_key, String... a_params) {
    return CommonCoreUtils.createSQLException(m_locale, a_sqlState, a_key, a_params);
  }

  private void checkOpen() throws SQLException {
    if (m_closed) {
      throw error("HY010", HiveJDBCMessageKey.JDBC_CLOSED.name(), "result set");
    }
  }

  @Override
  public boolean next() throws SQLException {
    checkOpen();
    // Once m_maxRows rows were delivered the underlying result is not advanced; with a cap of 2
    // the third call returns false even if more rows exist.
    if (m_maxRows > 0 && m_row >= m_maxRows) {
      m_onRow = false;
      return false;
    }
    try {
      // A driver error leaves m_onRow and m_row as they were.
      m_onRow = m_result.moveToNextRow();
    } catch (ErrorException e) {
      throw CommonCoreUtils.toSQLException(e, m_locale);
    }
    // m_row counts only real rows, so a false return does not move it.
    if (m_onRow) {
      m_row++;
    }
    return m_onRow;
  }

  @Override
  public void close() {
    // Closing twice closes the underlying result only once.
    if (!m_closed) {
      m_closed = true;
      m_result.close();
    }
  }

  @Override
  public boolean isClosed() {
    return m_closed;
  }

  /**
   * @return the value of the 1-based column in the current row.
   */
  private Object data(int a_column) throws SQLException {
    // Checked in this order: closed (HY010), no current row (24000), column outside 1..count
    // (07009).
    checkOpen();
    if (!m_onRow) {
      throw error("24000", HiveJDBCMessageKey.JDBC_NO_ROW.name());
    }
    if (a_column < 1 || a_column > m_result.getColumns().size()) {
      throw error("07009", HiveJDBCMessageKey.JDBC_COLUMN_INDEX.name(), Integer.toString(a_column));
    }
    Object value = m_result.getData(a_column - 1);
    // Recorded before any conversion so wasNull() is right even when a getter then fails or
    // returns 0.
    m_wasNull = (null == value);
    return value;
  }

  /**
   * 22018 carrying the value's text and the name of the type asked for.
   */
  private SQLException conversionError(Object a_value, String a_type) {
    return error("22018", HiveJDBCMessageKey.JDBC_CONVERSION.name(), String.valueOf(a_value), a_type);
  }

  @Override
  public boolean wasNull() throws SQLException {
    checkOpen();
    return m_wasNull;
  }

  @Override
  public int findColumn(String a_label) throws SQLException {
    checkOpen();
    // Names match ignoring case; with duplicate names the first column wins. No match gives 42S22.
    for (int i = 0; i < m_result.getColumns().size(); i++) {
      if (m_result.getColumns().get(i).m_name.equalsIgnoreCase(a_label)) {
        return i + 1;
      }
    }
    throw error("42S22", HiveJDBCMessageKey.JDBC_COLUMN_NAME.name(), a_label);
  }

  @Override
  public Object getObject(int a_column) throws SQLException {
    return data(a_column);
  }

  @Override
  public String getString(int a_column) throws SQLException {
    Object value = data(a_column);
    // Binary values are decoded as UTF-8; decimals use plain notation so 1E+3 reads as 1000.
    if (value instanceof byte[]) {
      return new String((byte[]) value, StandardCharsets.UTF_8);
    }
    return (value instanceof BigDecimal) ? ((BigDecimal) value).toPlainString() : (null == value) ? null : value.toString();
  }

  @Override
  public boolean getBoolean(int a_column) throws SQLException {
    Object value = data(a_column);
    // NULL reads as false.
    if (null == value || value instanceof Boolean) {
      return Boolean.TRUE.equals(value);
    }
    if (value instanceof Number) {
      // Any nonzero number is true, including 0.5.
      return 0 != ((Number) value).doubleValue();
    }
    // Text is trimmed and only true, false (in any case), 1 and 0 are accepted; anything else,
    // such as yes, fails with 22018.
    String text = value.toString().trim();
    if (text.equalsIgnoreCase("true") || text.equals("1")) {
      return true;
    }
    if (text.equalsIgnoreCase("false") || text.equals("0")) {
      return false;
    }
    throw conversionError(value, "BOOLEAN");
  }

  /**
   * @return the value as a number, or null for SQL NULL.
   */
  private BigDecimal number(int a_column, String a_type) throws SQLException {
    // Text is trimmed and parsed as a decimal, so " 42 " and "1e3" both work; unparseable text
    // fails with 22018 naming the asked-for type.
    Object value = data(a_column);
    try {
      if (null == value) {
        return null;
      }
      if (value instanceof Boolean) {
        // Booleans read as 1 and 0.
        return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
      }
      return (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      throw conversionError(value, a_type);
    }
  }

  private long integer(int a_column, String a_type, long a_min, long a_max) throws SQLException {
    BigDecimal value = number(a_column, a_type);
    // SQL NULL reads as 0; wasNull() tells it apart.
    if (null == value) {
      return 0;
    }
    // The range is checked before truncation, so 128 and 127.5 both fail getByte, while 2.9 reads
    // as 2 and -2.9 as -2.
    if (value.compareTo(BigDecimal.valueOf(a_min)) < 0 || value.compareTo(BigDecimal.valueOf(a_max)) > 0) {
      throw conversionError(value, a_type);
    }
    return value.longValue();
  }

  @Override
  public byte getByte(int a_column) throws SQLException {
    return (byte) integer(a_column, "TINYINT", Byte.MIN_VALUE, Byte.MAX_VALUE);
  }

  @Override
  public short getShort(int a_column) throws SQLException {
    return (short) integer(a_column, "SMALLINT", Short.MIN_VALUE, Short.MAX_VALUE);
  }

  @Override
  public int getInt(int a_column) throws SQLException {
    return (int) integer(a_column, "INTEGER", Integer.MIN_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public long getLong(int a_column) throws SQLException {
    return integer(a_column, "BIGINT", Long.MIN_VALUE, Long.MAX_VALUE);
  }

  @Override
  public float getFloat(int a_column) throws SQLException {
    Object value = data(a_column);
    // Numbers convert directly, so a DOUBLE of 1e300 reads as Infinity rather than failing; other
    // values go through getDouble's parsing.
    return (value instanceof Number) ? ((Number) value).floatValue() : (float) getDouble(a_column);
  }

  @Override
  public double getDouble(int a_column) throws SQLException {
    Object value = data(a_column);
    // Numbers convert directly; only text and booleans are parsed. NULL reads as 0.
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    BigDecimal number = number(a_column, "DOUBLE");
    return (null == number) ? 0 : number.doubleValue();
  }

  @Override
  public BigDecimal getBigDecimal(int a_column) throws SQLException {
    Object value = data(a_column);
    // Doubles and floats go through their shortest decimal text, so 0.1 stays 0.1; a FLOAT is
    // widened first, so 0.1f reads as 0.10000000149011612.
    return (value instanceof Double || value instanceof Float) ? BigDecimal.valueOf(((Number) value).doubleValue())
        : number(a_column, "DECIMAL");
  }

  @Override
  @Deprecated
  public BigDecimal getBigDecimal(int a_column, int a_scale) throws SQLException {
    BigDecimal value = getBigDecimal(a_column);
    // Rounds half up: 2.345 at scale 2 gives 2.35.
    return (null == value) ? null : value.setScale(a_scale, RoundingMode.HALF_UP);
  }

  @Override
  public byte[] getBytes(int a_column) throws SQLException {
    Object value = data(a_column);
    // Binary values come back as they are; anything else is its text encoded as UTF-8.
    return (null == value || value instanceof byte[]) ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public Date getDate(int a_column) throws SQLException {
    Object value = data(a_column);
    try {
      if (null == value || value instanceof Date) {
        return (Date) value;
      }
      // A Timestamp keeps its full milliseconds, time of day included; text must read
      // yyyy-[m]m-[d]d, else 22018.
      return (value instanceof Timestamp) ? new Date(((Timestamp) value).getTime()) : Date.valueOf(value.toString().trim());
    } catch (IllegalArgumentException e) {
      throw conversionError(value, "DATE");
    }
  }

  @Override
  public Time getTime(int a_column) throws SQLException {
    Object value = data(a_column);
    try {
      if (null == value) {
        return null;
      }
      // Any java.util.Date converts by its milliseconds; text must read hh:mm:ss, else 22018.
      return (value instanceof java.util.Date) ? new Time(((java.util.Date) value).getTime()) : Time.valueOf(value.toString().trim());
    } catch (IllegalArgumentException e) {
      throw conversionError(value, "TIME");
    }
  }

  @Override
  public Timestamp getTimestamp(int a_column) throws SQLException {
    Object value = data(a_column);
    try {
      if (null == value || value instanceof Timestamp) {
        return (Timestamp) value;
      }
      // A Date converts by its milliseconds; text must read yyyy-mm-dd hh:mm:ss with an optional
      // fraction, else 22018.
      return (value instanceof java.util.Date) ? new Timestamp(((java.util.Date) value).getTime())
          : Timestamp.valueOf(value.toString().trim());
    } catch (IllegalArgumentException e) {
      throw conversionError(value, "TIMESTAMP");
    }
  }

  @Override
  public InputStream getAsciiStream(int a_column) throws SQLException {
    String value = getString(a_column);
    // Characters outside ASCII become ?, as String.getBytes substitutes them.
    return (null == value) ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII));
  }

  @Override
  @Deprecated
  public InputStream getUnicodeStream(int a_column) throws SQLException {
    String value = getString(a_column);
    return (null == value) ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public InputStream getBinaryStream(int a_column) throws SQLException {
    byte[] value = getBytes(a_column);
    return (null == value) ? null : new ByteArrayInputStream(value);
  }

  @Override
  public Reader getCharacterStream(int a_column) throws SQLException {
    String value = getString(a_column);
    return (null == value) ? null : new StringReader(value);
  }

  /**
   * Known classes go through their typed getter; any other class gets the raw value, which must
   * already be an instance, so Short.class on an INT column fails with 22018.
   */
  @Override
  public <T> T getObject(int a_column, Class<T> a_type) throws SQLException {
    Object value;
    if (a_type == String.class) {
      value = getString(a_column);
    } else if (a_type == Integer.class) {
      value = getInt(a_column);
    } else if (a_type == Long.class) {
      value = getLong(a_column);
    } else if (a_type == Double.class) {
      value = getDouble(a_column);
    } else if (a_type == Boolean.class) {
      value = getBoolean(a_column);
    } else if (a_type == BigDecimal.class) {
      value = getBigDecimal(a_column);
    } else if (a_type == Date.class) {
      value = getDate(a_column);
    } else if (a_type == Timestamp.class) {
      value = getTimestamp(a_column);
    } else if (a_type == byte[].class) {
      value = getBytes(a_column);
    } else {
      value = getObject(a_column);
    }
    // Checked after the getter because getInt and the like return 0 or false for NULL; this turns
    // them back into null.
    if (m_wasNull) {
      return null;
    }
    if (!a_type.isInstance(value)) {
      throw conversionError(value, a_type.getName());
    }
    return a_type.cast(value);
  }

  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    return new SResultSetMetaData(m_result.getColumns());
  }

  @Override
  public Statement getStatement() throws SQLException {
    checkOpen();
    return m_statement;
  }

  @Override
  public int getRow() throws SQLException {
    checkOpen();
    // 0 before the first row and after the last.
    return m_onRow ? m_row : 0;
  }

  @Override
  public boolean isBeforeFirst() throws SQLException {
    checkOpen();
    // True until a row has been read, which includes an empty result after next() has returned
    // false.
    return 0 == m_row;
  }

  @Override
  public boolean isFirst() throws SQLException {
    checkOpen();
    return m_onRow && 1 == m_row;
  }

  @Override
  public boolean isAfterLast() throws SQLException {
    checkOpen();
    // True once rows were read and next() has returned false, including when the row cap stopped
    // it.
    return 0 != m_row && !m_onRow;
  }

  @Override
  public String getString(String a_label) throws SQLException { return getString(findColumn(a_label)); }
  @Override
  public boolean getBoolean(String a_label) throws SQLException { return getBoolean(findColumn(a_label)); }
  @Override
  public byte getByte(String a_label) throws SQLException { return getByte(findColumn(a_label)); }
  @Override
  public short getShort(String a_label) throws SQLException { return getShort(findColumn(a_label)); }
  @Override
  public int getInt(String a_label) throws SQLException { return getInt(findColumn(a_label)); }
  @Override
  public long getLong(String a_label) throws SQLException { return getLong(findColumn(a_label)); }
  @Override
  public float getFloat(String a_label) throws SQLException { return getFloat(findColumn(a_label)); }
  @Override
  public double getDouble(String a_label) throws SQLException { return getDouble(findColumn(a_label)); }
  @Override
  @Deprecated
  public BigDecimal getBigDecimal(String a_label, int a_scale) throws SQLException { return getBigDecimal(findColumn(a_label), a_scale); }
  @Override
  public byte[] getBytes(String a_label) throws SQLException { return getBytes(findColumn(a_label)); }
  @Override
  public Date getDate(String a_label) throws SQLException { return getDate(findColumn(a_label)); }
  @Override
  public Time getTime(String a_label) throws SQLException { return getTime(findColumn(a_label)); }
  @Override
  public Timestamp getTimestamp(String a_label) throws SQLException { return getTimestamp(findColumn(a_label)); }
  @Override
  public InputStream getAsciiStream(String a_label) throws SQLException { return getAsciiStream(findColumn(a_label)); }
  @Override
  @Deprecated
  public InputStream getUnicodeStream(String a_label) throws SQLException { return getUnicodeStream(findColumn(a_label)); }
  @Override
  public InputStream getBinaryStream(String a_label) throws SQLException { return getBinaryStream(findColumn(a_label)); }
  @Override
  public Object getObject(String a_label) throws SQLException { return getObject(findColumn(a_label)); }
  @Override
  public Reader getCharacterStream(String a_label) throws SQLException { return getCharacterStream(findColumn(a_label)); }
  @Override
  public BigDecimal getBigDecimal(String a_label) throws SQLException { return getBigDecimal(findColumn(a_label)); }
  @Override
  public <T> T getObject(String a_label, Class<T> a_type) throws SQLException { return getObject(findColumn(a_label), a_type); }
  /**
   * The calendar is not used; values convert as for the plain getters.
   */
  @Override
  public Date getDate(int a_column, Calendar a_calendar) throws SQLException { return getDate(a_column); }
  @Override
  public Date getDate(String a_label, Calendar a_calendar) throws SQLException { return getDate(findColumn(a_label)); }
  @Override
  public Time getTime(int a_column, Calendar a_calendar) throws SQLException { return getTime(a_column); }
  @Override
  public Time getTime(String a_label, Calendar a_calendar) throws SQLException { return getTime(findColumn(a_label)); }
  @Override
  public Timestamp getTimestamp(int a_column, Calendar a_calendar) throws SQLException { return getTimestamp(a_column); }
  @Override
  public Timestamp getTimestamp(String a_label, Calendar a_calendar) throws SQLException { return getTimestamp(findColumn(a_label)); }
  @Override
  public String getNString(int a_column) throws SQLException { return getString(a_column); }
  @Override
  public String getNString(String a_label) throws SQLException { return getString(findColumn(a_label)); }
  @Override
  public Reader getNCharacterStream(int a_column) throws SQLException { return getCharacterStream(a_column); }
  @Override
  public Reader getNCharacterStream(String a_label) throws SQLException { return getCharacterStream(findColumn(a_label)); }

  @Override
  public SQLWarning getWarnings() { return null; }
  @Override
  public void clearWarnings() { }
  @Override
  public int getType() { return TYPE_FORWARD_ONLY; }
  @Override
  public int getConcurrency() { return CONCUR_READ_ONLY; }
  @Override
  public int getHoldability() { return CLOSE_CURSORS_AT_COMMIT; }
  @Override
  public int getFetchDirection() { return FETCH_FORWARD; }
  /**
   * Only FETCH_FORWARD is accepted, matching the forward-only cursor.
   */
  @Override
  public void setFetchDirection(int a_direction) throws SQLException { if (FETCH_FORWARD != a_direction) { throw new SQLFeatureNotSupportedException(); } }
  @Override
  public int getFetchSize() { return 0; }
  /**
   * The fetch size is accepted and ignored; getFetchSize always reports 0.
   */
  @Override
  public void setFetchSize(int a_rows) { }
  @Override
  public boolean rowUpdated() { return false; }
  @Override
  public boolean rowInserted() { return false; }
  @Override
  public boolean rowDeleted() { return false; }
  /**
   * Scrolling, and isLast which would need lookahead, are refused on this forward-only cursor.
   */
  @Override
  public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean absolute(int a_row) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean relative(int a_rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Object getObject(int a_column, Map<String, Class<?>> a_map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Object getObject(String a_label, Map<String, Class<?>> a_map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Ref getRef(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Ref getRef(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Blob getBlob(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Blob getBlob(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Clob getClob(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Clob getClob(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Array getArray(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Array getArray(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public URL getURL(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public URL getURL(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public RowId getRowId(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public RowId getRowId(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public NClob getNClob(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public NClob getNClob(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public SQLXML getSQLXML(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public SQLXML getSQLXML(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The result set is read-only; every row change and update method is refused.
   */
  @Override
  public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNull(int a_column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNull(String a_label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBoolean(int a_column, boolean a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBoolean(String a_label, boolean a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateByte(int a_column, byte a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateByte(String a_label, byte a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateShort(int a_column, short a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateShort(String a_label, short a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateInt(int a_column, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateInt(String a_label, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateLong(int a_column, long a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateLong(String a_label, long a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateFloat(int a_column, float a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateFloat(String a_label, float a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateDouble(int a_column, double a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateDouble(String a_label, double a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBigDecimal(int a_column, BigDecimal a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBigDecimal(String a_label, BigDecimal a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateString(int a_column, String a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateString(String a_label, String a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBytes(int a_column, byte[] a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBytes(String a_label, byte[] a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateDate(int a_column, Date a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateDate(String a_label, Date a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateTime(int a_column, Time a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateTime(String a_label, Time a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateTimestamp(int a_column, Timestamp a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateTimestamp(String a_label, Timestamp a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateAsciiStream(int a_column, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateAsciiStream(String a_label, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateAsciiStream(int a_column, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateAsciiStream(String a_label, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateAsciiStream(int a_column, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateAsciiStream(String a_label, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBinaryStream(int a_column, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBinaryStream(String a_label, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBinaryStream(int a_column, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBinaryStream(String a_label, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBinaryStream(int a_column, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBinaryStream(String a_label, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateCharacterStream(int a_column, Reader a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateCharacterStream(String a_label, Reader a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateCharacterStream(int a_column, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateCharacterStream(String a_label, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateCharacterStream(int a_column, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateCharacterStream(String a_label, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNCharacterStream(int a_column, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNCharacterStream(String a_label, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNCharacterStream(int a_column, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNCharacterStream(String a_label, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateObject(int a_column, Object a_value, int a_scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateObject(String a_label, Object a_value, int a_scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateObject(int a_column, Object a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateObject(String a_label, Object a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateRef(int a_column, Ref a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateRef(String a_label, Ref a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBlob(int a_column, Blob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBlob(String a_label, Blob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBlob(int a_column, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBlob(String a_label, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBlob(int a_column, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateBlob(String a_label, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateClob(int a_column, Clob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateClob(String a_label, Clob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateClob(int a_column, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateClob(String a_label, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateClob(int a_column, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateClob(String a_label, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNClob(int a_column, NClob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNClob(String a_label, NClob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNClob(int a_column, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNClob(String a_label, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNClob(int a_column, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNClob(String a_label, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateArray(int a_column, Array a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateArray(String a_label, Array a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateRowId(int a_column, RowId a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateRowId(String a_label, RowId a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNString(int a_column, String a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateNString(String a_label, String a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateSQLXML(int a_column, SQLXML a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void updateSQLXML(String a_label, SQLXML a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
