package com.amazon.hiveserver2.dsi.core.utilities;

/**
 * Describes one column of a result.
 */
public class ColumnMetadata {
  /**
   * Compared without regard to case when metadata rows are matched to server columns.
   */
  public final String m_name;
  public final String m_typeName;
  public final int m_sqlType;
  /**
   * The column size: digits for numbers, characters for strings, dates and timestamps.
   */
  public final int m_precision;
  public final int m_scale;

  public ColumnMetadata(String a_name, String a_typeName, int a_sqlType, int a_precision, int a_scale) {
    m_name = a_name;
    m_typeName = a_typeName;
    m_sqlType = a_sqlType;
    m_precision = a_precision;
    m_scale = a_scale;
  }
}
