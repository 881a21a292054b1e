package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A callable statement: {call f(?, ...)} runs as a query with its input parameters. Hive has no
 * out parameters and no named parameters, so a leading "? =" is dropped and the parameter indexes
 * count the input parameters only.
 */
public class SCallableStatement extends SPreparedStatement implements CallableStatement {
  public SCallableStatement(String a_sql, IStatement a_statement, SConnection a_connection, int a_timeout) {
    // "{? = call f(?)}" becomes "{call f(?)}", so index 1 names the first input parameter. CALL
    // matches in any case, and only at the start.
    super(a_sql.replaceFirst("^\\s*\\{\\s*\\?\\s*=\\s*(?i:call)", "{call"), a_statement, a_connection, a_timeout);
  }

  @Override
  public Array getArray(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Array getArray(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public BigDecimal getBigDecimal(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public BigDecimal getBigDecimal(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The scale variant is refused like the other getters.
   */
  @Override
  public BigDecimal getBigDecimal(int a_index, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Blob getBlob(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Blob getBlob(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean getBoolean(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean getBoolean(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public byte getByte(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public byte getByte(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public byte[] getBytes(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public byte[] getBytes(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Reader getCharacterStream(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Reader getCharacterStream(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Clob getClob(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Clob getClob(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Date getDate(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Date getDate(String a_name, Calendar a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Date getDate(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Date getDate(int a_index, Calendar a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public double getDouble(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public double getDouble(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public float getFloat(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public float getFloat(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int getInt(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int getInt(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public long getLong(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public long getLong(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Reader getNCharacterStream(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Reader getNCharacterStream(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public NClob getNClob(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public NClob getNClob(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public String getNString(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public String getNString(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public <T> T getObject(String a_name, Class<T> a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public <T> T getObject(int a_index, Class<T> a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Object getObject(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Object getObject(String a_name, Map<String, Class<?>> a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Object getObject(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Object getObject(int a_index, Map<String, Class<?>> a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Ref getRef(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Ref getRef(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public RowId getRowId(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public RowId getRowId(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public SQLXML getSQLXML(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public SQLXML getSQLXML(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public short getShort(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public short getShort(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public String getString(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public String getString(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Time getTime(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Time getTime(String a_name, Calendar a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Time getTime(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Time getTime(int a_index, Calendar a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Timestamp getTimestamp(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Timestamp getTimestamp(String a_name, Calendar a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Timestamp getTimestamp(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Timestamp getTimestamp(int a_index, Calendar a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public URL getURL(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public URL getURL(int a_index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Out parameters cannot be registered, by name or by index. A leading "? =" has already been
   * removed in the constructor.
   */
  @Override
  public void registerOutParameter(String a_name, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void registerOutParameter(String a_name, int a_value, String a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void registerOutParameter(String a_name, int a_value, int a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void registerOutParameter(int a_index, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void registerOutParameter(int a_index, int a_value, String a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void registerOutParameter(int a_index, int a_value, int a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Setting by name throws because Hive takes no named parameters. Input values are set by index
   * through the inherited prepared statement setters.
   */
  @Override
  public void setAsciiStream(String a_name, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setAsciiStream(String a_name, InputStream a_value, int a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setAsciiStream(String a_name, InputStream a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBigDecimal(String a_name, BigDecimal a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBinaryStream(String a_name, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBinaryStream(String a_name, InputStream a_value, int a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBinaryStream(String a_name, InputStream a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBlob(String a_name, Blob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBlob(String a_name, InputStream a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBlob(String a_name, InputStream a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBoolean(String a_name, boolean a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setByte(String a_name, byte a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setBytes(String a_name, byte[] a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setCharacterStream(String a_name, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setCharacterStream(String a_name, Reader a_value, int a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setCharacterStream(String a_name, Reader a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setClob(String a_name, Clob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setClob(String a_name, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setClob(String a_name, Reader a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setDate(String a_name, Date a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setDate(String a_name, Date a_value, Calendar a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setDouble(String a_name, double a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setFloat(String a_name, float a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setInt(String a_name, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setLong(String a_name, long a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNCharacterStream(String a_name, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNCharacterStream(String a_name, Reader a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNClob(String a_name, NClob a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNClob(String a_name, Reader a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNClob(String a_name, Reader a_value, long a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNString(String a_name, String a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNull(String a_name, int a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNull(String a_name, int a_value, String a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setObject(String a_name, Object a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setObject(String a_name, Object a_value, int a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setObject(String a_name, Object a_value, int a_option, int a_arg4) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setRowId(String a_name, RowId a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setSQLXML(String a_name, SQLXML a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setShort(String a_name, short a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setString(String a_name, String a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setTime(String a_name, Time a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setTime(String a_name, Time a_value, Calendar a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setTimestamp(String a_name, Timestamp a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setTimestamp(String a_name, Timestamp a_value, Calendar a_option) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setURL(String a_name, URL a_value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * With nothing ever read from an out parameter, there is no last value to report null for.
   */
  @Override
  public boolean wasNull() throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
