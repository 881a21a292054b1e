package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A prepared statement. Hive has no server-side parameters, so each bound value is written into
 * the query as a HiveQL literal.
 */
public class SPreparedStatement extends SStatement implements PreparedStatement {
  /** The query cut at its parameter markers: one more part than there are parameters. */
  private final List<String> m_parts;
  /**
   * Bound values by zero-based index; a slot stays null until bound and is reset by
   * clearParameters.
   */
  private final Object[] m_values;
  /**
   * The JDBC type of each binding; boundQuery reads 0 as never bound.
   */
  private final int[] m_types;

  public SPreparedStatement(String a_sql, IStatement a_statement, SConnection a_connection, int a_timeout) {
    super(a_statement, a_connection, a_timeout);
    // There is always at least one part, so the parameter count is parts minus one: "SELECT ? + ?"
    // gives "SELECT ", " + " and "", so two parameters.
    m_parts = splitAtParameters(a_sql);
    m_values = new Object[m_parts.size() - 1];
    m_types = new int[m_values.length];
  }

  /**
   * Cuts the query at each ? that stands outside a literal, a quoted name and a comment.
   */
  static List<String> splitAtParameters(String a_sql) {
    List<String> parts = new ArrayList<String>();
    int start = 0;
    int i = 0;
    while (i < a_sql.length()) {
      char c = a_sql.charAt(i);
      // A quoted run is skipped whole, so a ? inside 'a?b', "a?b" or `a?b` is not a marker.
      if (c == '\'' || c == '"' || c == '`') {
        i++;
        while (i < a_sql.length() && a_sql.charAt(i) != c) {
          // A backslash skips the next character so \' does not end the literal; backtick names
          // take no escapes. An unterminated quote runs to the end of the query.
          i += (a_sql.charAt(i) == '\\' && c != '`') ? 2 : 1;
        }
        i++;
      } else if (a_sql.startsWith("--", i)) {
        int end = a_sql.indexOf('\n', i);
        // A line comment stops at its newline, which is then scanned as ordinary text; with no
        // newline it runs to the end.
        i = (end < 0) ? a_sql.length() : end;
      } else if (a_sql.startsWith("/*", i)) {
        int end = a_sql.indexOf("*/", i + 2);
        // An unclosed block comment takes in the rest of the query.
        i = (end < 0) ? a_sql.length() : end + 2;
      } else {
        if (c == '?') {
          parts.add(a_sql.substring(start, i));
          start = i + 1;
        }
        i++;
      }
    }
    // The text after the last marker is always added, as an empty part when the query ends in ?.
    parts.add(a_sql.substring(Math.min(start, a_sql.length())));
    return parts;
  }

  /**
   * @return the value as a HiveQL literal; a string's quotes and backslashes are escaped so that
   *         it cannot end the literal.
   */
  static String toLiteral(Object a_value) {
    if (null == a_value) {
      return "NULL";
    }
    if (a_value instanceof Boolean) {
      return ((Boolean) a_value) ? "TRUE" : "FALSE";
    }
    // Checked before Number so a decimal is written without an exponent: 1E+3 becomes 1000.
    if (a_value instanceof BigDecimal) {
      return ((BigDecimal) a_value).toPlainString();
    }
    if (a_value instanceof Number) {
      return a_value.toString();
    }
    // Timestamp and Date render as yyyy-mm-dd hh:mm:ss.f and yyyy-mm-dd inside typed literals.
    if (a_value instanceof Timestamp) {
      return "TIMESTAMP '" + a_value + "'";
    }
    if (a_value instanceof Date) {
      return "DATE '" + a_value + "'";
    }
    // Bytes are written as hex, two upper-case digits per byte: {0x0A, -1} becomes unhex('0AFF');
    // an empty array gives unhex('').
    if (a_value instanceof byte[]) {
      StringBuilder hex = new StringBuilder("unhex('");
      for (byte b : (byte[]) a_value) {
        hex.append(String.format("%02X", b));
      }
      return hex.append("')").toString();
    }
    // Everything else, including the text of a Time bound by setTime, becomes a single-quoted
    // string: O'Brien becomes 'O\'Brien'.
    StringBuilder literal = new StringBuilder("'");
    for (char c : a_value.toString().toCharArray()) {
      switch (c) {
        case '\\': literal.append("\\\\"); break;
        case '\'': literal.append("\\'"); break;
        case '\n': literal.append("\\n"); break;
        case '\r': literal.append("\\r"); break;
        case '\0': literal.append("\\0"); break;
        default: literal.append(c);
      }
    }
    return literal.append('\'').toString();
  }

  /**
   * @param a_allowUnbound write NULL for a parameter with no value instead of failing.
   */
  private String boundQuery(boolean a_allowUnbound) throws SQLException {
    // Parts and literals alternate as part 0, value 1, part 1, value 2, part 2, so the parts list
    // must be one longer than the values.
    StringBuilder query = new StringBuilder(m_parts.get(0));
    for (int i = 0; i < m_values.length; i++) {
      // Unbound parameters fail with 07002 before anything is sent; when allowed, the null slot is
      // written as NULL.
      if (0 == m_types[i] && !a_allowUnbound) {
        throw CommonCoreUtils.createSQLException(m_connection.getConnection().getLocale(), "07002",
            HiveJDBCMessageKey.JDBC_PARAMETER_MISSING.name(), Integer.toString(i + 1));
      }
      query.append(toLiteral(m_values[i])).append(m_parts.get(i + 1));
    }
    return query.toString();
  }

  private void bind(int a_index, Object a_value, int a_sqlType) throws SQLException {
    checkOpen();
    // Indexes are 1-based; 0 or more than the marker count fails with 07009 and leaves every
    // binding as it was.
    if (a_index < 1 || a_index > m_values.length) {
      throw CommonCoreUtils.createSQLException(m_connection.getConnection().getLocale(), "07009",
          HiveJDBCMessageKey.JDBC_PARAMETER_INDEX.name(), Integer.toString(a_index));
    }
    m_values[a_index - 1] = a_value;
    m_types[a_index - 1] = a_sqlType;
  }

  @Override
  public boolean execute() throws SQLException {
    // Each run rebuilds the query text from the current bindings, which persist between
    // executions.
    return run(boundQuery(false));
  }

  @Override
  public ResultSet executeQuery() throws SQLException {
    return runQuery(boundQuery(false));
  }

  @Override
  public int executeUpdate() throws SQLException {
    return runUpdate(boundQuery(false));
  }

  @Override
  public void clearParameters() throws SQLException {
    checkOpen();
    java.util.Arrays.fill(m_values, null);
    java.util.Arrays.fill(m_types, 0);
  }

  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    try {
      // Unbound parameters become NULL here so the query can be described before every value is
      // set; a null result gives null metadata.
      IResult result = m_statement.describe(boundQuery(true));
      return (null == result) ? null : new SResultSetMetaData(result.getColumns());
    } catch (ErrorException e) {
      throw m_connection.toSQLException(e);
    }
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    checkOpen();
    // A copy, so later binds do not change metadata already handed out.
    return new SParameterMetaData(m_types.clone());
  }

  @Override
  public void setNull(int a_index, int a_sqlType) throws SQLException {
    bind(a_index, null, (0 == a_sqlType) ? Types.NULL : a_sqlType);
  }

  @Override
  public void setNull(int a_index, int a_sqlType, String a_typeName) throws SQLException {
    setNull(a_index, a_sqlType);
  }

  @Override
  public void setBoolean(int a_index, boolean a_value) throws SQLException { bind(a_index, a_value, Types.BOOLEAN); }
  @Override
  public void setByte(int a_index, byte a_value) throws SQLException { bind(a_index, a_value, Types.TINYINT); }
  @Override
  public void setShort(int a_index, short a_value) throws SQLException { bind(a_index, a_value, Types.SMALLINT); }
  @Override
  public void setInt(int a_index, int a_value) throws SQLException { bind(a_index, a_value, Types.INTEGER); }
  @Override
  public void setLong(int a_index, long a_value) throws SQLException { bind(a_index, a_value, Types.BIGINT); }
  @Override
  public void setFloat(int a_index, float a_value) throws SQLException { bind(a_index, a_value, Types.REAL); }
  @Override
  public void setDouble(int a_index, double a_value) throws SQLException { bind(a_index, a_value, Types.DOUBLE); }
  @Override
  public void setBigDecimal(int a_index, BigDecimal a_value) throws SQLException { bind(a_index, a_value, Types.DECIMAL); }
  @Override
  public void setString(int a_index, String a_value) throws SQLException { bind(a_index, a_value, Types.VARCHAR); }
  @Override
  public void setNString(int a_index, String a_value) throws SQLException { bind(a_index, a_value, Types.VARCHAR); }
  @Override
  public void setBytes(int a_index, byte[] a_value) throws SQLException { bind(a_index, a_value, Types.VARBINARY); }
  @Override
  public void setDate(int a_index, Date a_value) throws SQLException { bind(a_index, a_value, Types.DATE); }
  /**
   * The calendar is not used by any of these; values are written as the JVM formats them.
   */
  @Override
  public void setDate(int a_index, Date a_value, Calendar a_calendar) throws SQLException { setDate(a_index, a_value); }
  /**
   * A Time is bound as its hh:mm:ss text and so is written as a quoted string.
   */
  @Override
  public void setTime(int a_index, Time a_value) throws SQLException { bind(a_index, (null == a_value) ? null : a_value.toString(), Types.TIME); }
  @Override
  public void setTime(int a_index, Time a_value, Calendar a_calendar) throws SQLException { setTime(a_index, a_value); }
  @Override
  public void setTimestamp(int a_index, Timestamp a_value) throws SQLException { bind(a_index, a_value, Types.TIMESTAMP); }
  @Override
  public void setTimestamp(int a_index, Timestamp a_value, Calendar a_calendar) throws SQLException { setTimestamp(a_index, a_value); }

  @Override
  public void setObject(int a_index, Object a_value) throws SQLException {
    if (null == a_value) {
      setNull(a_index, Types.NULL);
    } else if (a_value instanceof Time) {
      setTime(a_index, (Time) a_value);
    } else if (a_value instanceof Boolean || a_value instanceof Number || a_value instanceof String
        || a_value instanceof byte[] || a_value instanceof java.util.Date) {
      // A java.util.Date that is not a java.sql.Date is rebuilt as a Timestamp from its
      // milliseconds, so toLiteral writes a TIMESTAMP literal.
      bind(a_index, (a_value instanceof java.util.Date && !(a_value instanceof Date))
          ? new Timestamp(((java.util.Date) a_value).getTime()) : a_value, typeOf(a_value));
    } else {
      // Any other class, such as Character or Calendar, is refused with its class name.
      throw new SQLFeatureNotSupportedException(a_value.getClass().getName());
    }
  }

  /**
   * The boxed types are tested before Number so only other numbers, such as BigInteger, map to
   * DECIMAL; java.sql.Date is tested before java.util.Date.
   */
  private static int typeOf(Object a_value) {
    if (a_value instanceof Boolean) return Types.BOOLEAN;
    if (a_value instanceof Byte) return Types.TINYINT;
    if (a_value instanceof Short) return Types.SMALLINT;
    if (a_value instanceof Integer) return Types.INTEGER;
    if (a_value instanceof Long) return Types.BIGINT;
    if (a_value instanceof Float) return Types.REAL;
    if (a_value instanceof Double) return Types.DOUBLE;
    if (a_value instanceof Number) return Types.DECIMAL;
    if (a_value instanceof byte[]) return Types.VARBINARY;
    if (a_value instanceof Date) return Types.DATE;
    if (a_value instanceof java.util.Date) return Types.TIMESTAMP;
    return Types.VARCHAR;
  }

  /**
   * The requested SQL type and scale are ignored; the JDBC type follows the Java class of the
   * value.
   */
  @Override
  public void setObject(int a_index, Object a_value, int a_sqlType) throws SQLException {
    setObject(a_index, a_value);
  }

  @Override
  public void setObject(int a_index, Object a_value, int a_sqlType, int a_scale) throws SQLException {
    setObject(a_index, a_value);
  }

  /**
   * A prepared statement runs only its own query; passing SQL text is refused, as is batching.
   */
  @Override
  public boolean execute(String a_sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public ResultSet executeQuery(String a_sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int executeUpdate(String a_sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void addBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setAsciiStream(int a_index, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setAsciiStream(int a_index, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setAsciiStream(int a_index, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  @Deprecated
  public void setUnicodeStream(int a_index, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBinaryStream(int a_index, InputStream a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBinaryStream(int a_index, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBinaryStream(int a_index, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setCharacterStream(int a_index, Reader a_value, int a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setCharacterStream(int a_index, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setCharacterStream(int a_index, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNCharacterStream(int a_index, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNCharacterStream(int a_index, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setRef(int a_index, Ref a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBlob(int a_index, Blob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBlob(int a_index, InputStream a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBlob(int a_index, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setClob(int a_index, Clob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setClob(int a_index, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setClob(int a_index, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNClob(int a_index, NClob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNClob(int a_index, Reader a_value, long a_length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNClob(int a_index, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setArray(int a_index, Array a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setURL(int a_index, URL a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setRowId(int a_index, RowId a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setSQLXML(int a_index, SQLXML a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
