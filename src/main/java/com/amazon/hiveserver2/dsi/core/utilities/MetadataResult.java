package com.amazon.hiveserver2.dsi.core.utilities;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A DatabaseMetaData result that the driver holds in full, with the columns of its source.
 */
public class MetadataResult implements IResult {
  private final MetadataSourceID m_source;
  private final List<Object[]> m_rows;
  private int m_position = -1;

  public MetadataResult(MetadataSourceID a_source, List<Object[]> a_rows) {
    m_source = a_source;
    m_rows = a_rows;
  }

  /**
   * Reads a server's result into rows of the source's columns, each taken from the server column of
   * the same name; a column the server does not send stays null.
   */
  public static List<Object[]> readRows(MetadataSourceID a_source, IResult a_result) throws ErrorException {
    int[] from = new int[a_source.getColumns().size()];
    for (int i = 0; i < from.length; i++) {
      from[i] = -1;
      for (int c = 0; c < a_result.getColumns().size(); c++) {
        if (a_result.getColumns().get(c).m_name.equalsIgnoreCase(a_source.getColumns().get(i).m_name)) {
          from[i] = c;
        }
      }
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      while (a_result.moveToNextRow()) {
        Object[] row = new Object[from.length];
        for (int i = 0; i < from.length; i++) {
          row[i] = (from[i] < 0) ? null : a_result.getData(from[i]);
        }
        rows.add(row);
      }
    } finally {
      a_result.close();
    }
    return rows;
  }

  /**
   * @return whether the value matches the JDBC search pattern (% any text, _ one character, \
   *         escapes); a null pattern matches everything.
   */
  public static boolean matches(String a_pattern, Object a_value) {
    if (null == a_pattern) {
      return true;
    }
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < a_pattern.length(); i++) {
      char c = a_pattern.charAt(i);
      if (c == '\\' && i + 1 < a_pattern.length()) {
        regex.append(java.util.regex.Pattern.quote(String.valueOf(a_pattern.charAt(++i))));
      } else {
        regex.append((c == '%') ? ".*" : (c == '_') ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
      }
    }
    return null != a_value && java.util.regex.Pattern.compile(regex.toString(),
        java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(a_value.toString()).matches();
  }

  /**
   * Keeps the rows whose column matches the pattern.
   */
  public static void filter(List<Object[]> a_rows, int a_column, String a_pattern) {
    for (Iterator<Object[]> rows = a_rows.iterator(); rows.hasNext();) {
      if (!matches(a_pattern, rows.next()[a_column])) {
        rows.remove();
      }
    }
  }

  @Override
  public List<ColumnMetadata> getColumns() {
    return m_source.getColumns();
  }

  @Override
  public boolean moveToNextRow() {
    return ++m_position < m_rows.size();
  }

  @Override
  public Object getData(int a_column) {
    return m_rows.get(m_position)[a_column];
  }

  @Override
  public void close() {
  }
}
