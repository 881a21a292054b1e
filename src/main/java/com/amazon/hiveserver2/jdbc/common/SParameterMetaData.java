package com.amazon.hiveserver2.jdbc.common;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The parameters of a prepared statement, typed as they were bound; Hive itself does not
 * describe them.
 */
public class SParameterMetaData extends SWrapper implements ParameterMetaData {
  /**
   * One type per parameter, in marker order; the array is used as given.
   */
  private final int[] m_types;

  public SParameterMetaData(int[] a_types) {
    m_types = a_types;
  }

  private int type(int a_index) throws SQLException {
    if (a_index < 1 || a_index > m_types.length) {
      throw new SQLException("Parameter index " + a_index + " is out of range.", "07009");
    }
    // A type of 0 is reported as VARCHAR, so every index in range yields a usable JDBC type.
    return (0 == m_types[a_index - 1]) ? Types.VARCHAR : m_types[a_index - 1];
  }

  @Override
  public int getParameterCount() {
    return m_types.length;
  }

  @Override
  public int getParameterType(int a_index) throws SQLException {
    return type(a_index);
  }

  @Override
  public String getParameterTypeName(int a_index) throws SQLException {
    return java.sql.JDBCType.valueOf(type(a_index)).getName();
  }

  @Override
  public String getParameterClassName(int a_index) throws SQLException {
    return SResultSetMetaData.javaClassName(type(a_index));
  }

  /**
   * These call type() only to reject an index outside 1..count with 07009; their answers do not
   * depend on the bound type.
   */
  @Override
  public int isNullable(int a_index) throws SQLException { type(a_index); return parameterNullable; }
  @Override
  public boolean isSigned(int a_index) throws SQLException { type(a_index); return true; }
  @Override
  public int getPrecision(int a_index) throws SQLException { type(a_index); return 0; }
  @Override
  public int getScale(int a_index) throws SQLException { type(a_index); return 0; }
  @Override
  public int getParameterMode(int a_index) throws SQLException { type(a_index); return parameterModeIn; }
}
