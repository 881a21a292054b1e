package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.utilities.ColumnMetadata;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Describes the columns of a result.
 */
public class SResultSetMetaData extends SWrapper implements ResultSetMetaData {
  private final List<ColumnMetadata> m_columns;

  public SResultSetMetaData(List<ColumnMetadata> a_columns) {
    m_columns = a_columns;
  }

  private ColumnMetadata column(int a_column) throws SQLException {
    // JDBC numbers columns from 1, so index i reads element i - 1. Both 0 and size + 1 fail with
    // SQLSTATE 07009, invalid descriptor index.
    if (a_column < 1 || a_column > m_columns.size()) {
      throw new SQLException("Column index " + a_column + " is out of range.", "07009");
    }
    return m_columns.get(a_column - 1);
  }

  /**
   * @return the name of the Java class that getObject returns for the SQL type.
   */
  static String javaClassName(int a_sqlType) {
    switch (a_sqlType) {
      case Types.BOOLEAN: return Boolean.class.getName();
      case Types.TINYINT: return Byte.class.getName();
      case Types.SMALLINT: return Short.class.getName();
      case Types.INTEGER: return Integer.class.getName();
      case Types.BIGINT: return Long.class.getName();
      case Types.REAL: return Float.class.getName();
      case Types.DOUBLE: return Double.class.getName();
      case Types.DECIMAL: return java.math.BigDecimal.class.getName();
      case Types.DATE: return java.sql.Date.class.getName();
      case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
      case Types.VARBINARY:
      case Types.BINARY: return byte[].class.getName();
      default: return String.class.getName();
    }
  }

  @Override
  public int getColumnCount() {
    return m_columns.size();
  }

  @Override
  public String getColumnName(int a_column) throws SQLException {
    return column(a_column).m_name;
  }

  @Override
  public String getColumnLabel(int a_column) throws SQLException {
    return column(a_column).m_name;
  }

  @Override
  public int getColumnType(int a_column) throws SQLException {
    return column(a_column).m_sqlType;
  }

  @Override
  public String getColumnTypeName(int a_column) throws SQLException {
    return column(a_column).m_typeName;
  }

  @Override
  public int getPrecision(int a_column) throws SQLException {
    return column(a_column).m_precision;
  }

  @Override
  public int getScale(int a_column) throws SQLException {
    return column(a_column).m_scale;
  }

  @Override
  public int getColumnDisplaySize(int a_column) throws SQLException {
    // The extra width leaves room for a sign, and for a decimal point on DECIMAL. A DECIMAL with
    // precision 10 shows 12 characters, and an integer type with precision 10 shows 11.
    ColumnMetadata column = column(a_column);
    switch (column.m_sqlType) {
      case Types.DECIMAL: return column.m_precision + 2;
      case Types.REAL:
      // Floating types use a fixed width, whatever their precision.
      case Types.DOUBLE: return 24;
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT: return column.m_precision + 1;
      default: return column.m_precision;
    }
  }

  @Override
  public String getColumnClassName(int a_column) throws SQLException {
    return javaClassName(column(a_column).m_sqlType);
  }

  @Override
  public boolean isSigned(int a_column) throws SQLException {
    // Only numeric types are signed. BOOLEAN, dates and strings all report false.
    switch (column(a_column).m_sqlType) {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.REAL:
      case Types.DOUBLE:
      case Types.DECIMAL: return true;
      default: return false;
    }
  }

  @Override
  public boolean isCaseSensitive(int a_column) throws SQLException {
    // True exactly for the columns that javaClassName maps to String, which includes every type it
    // does not list.
    return String.class.getName().equals(getColumnClassName(a_column));
  }

  @Override
  public int isNullable(int a_column) throws SQLException {
    // The lookup only validates the index, so an out-of-range column throws here as in the other
    // getters.
    column(a_column);
    return columnNullable;
  }

  @Override
  public boolean isAutoIncrement(int a_column) throws SQLException { column(a_column); return false; }
  @Override
  public boolean isSearchable(int a_column) throws SQLException { column(a_column); return true; }
  @Override
  public boolean isCurrency(int a_column) throws SQLException { column(a_column); return false; }
  @Override
  public boolean isReadOnly(int a_column) throws SQLException { column(a_column); return true; }
  @Override
  public boolean isWritable(int a_column) throws SQLException { column(a_column); return false; }
  @Override
  public boolean isDefinitelyWritable(int a_column) throws SQLException { column(a_column); return false; }
  /**
   * An empty string is the JDBC value for "not applicable".
   */
  @Override
  public String getSchemaName(int a_column) throws SQLException { column(a_column); return ""; }
  @Override
  public String getTableName(int a_column) throws SQLException { column(a_column); return ""; }
  @Override
  public String getCatalogName(int a_column) throws SQLException { column(a_column); return ""; }
}
