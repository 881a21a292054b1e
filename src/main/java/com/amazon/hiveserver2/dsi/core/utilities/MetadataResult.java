package com.amazon.hiveserver2.dsi.core.utilities;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * A DatabaseMetaData result that the driver holds in full, with the columns of its source.
 */
public class MetadataResult implements IResult {
  private final MetadataSourceID m_source;
  private final List<Object[]> m_rows;
  /**
   * Starts before the first row, so the first moveToNextRow lands on row 0.
   */
  private int m_position = -1;

  public MetadataResult(MetadataSourceID a_source, List<Object[]> a_rows) {
    m_source = a_source;
    m_rows = a_rows;
  }

  /** The types every Hive server has. */
  public static final List<String> BASIC_TYPES =
      Arrays.asList("BOOLEAN", "TINYINT", "SMALLINT", "INT", "BIGINT", "FLOAT", "DOUBLE", "STRING");

  /** Where the rows of a metadata call come from: the server's answer, with JDBC column names. */
  public interface Server {
    IResult getMetadata(MetadataSourceID a_source, String... a_restrictions) throws ErrorException;
  }

  /**
   * Answers DatabaseMetaData from the server's metadata calls. With the catalog/schema switch the
   * Hive databases are catalogs and there are no schemas; without it they are schemas of the
   * platform catalog. Without pushdown the server gets no patterns and the driver applies them.
   * String columns without a size get a_stringColumnSize, decimals without a scale a_decimalScale.
   */
  public static MetadataResult answer(MetadataSourceID a_source, String[] a_restrictions, boolean a_databasesAsCatalogs,
      String a_platformCatalog, boolean a_pushdown, int a_stringColumnSize, int a_decimalScale, Server a_server)
      throws ErrorException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // The catalog is an exact name here, not a pattern; null means any catalog.
    String catalog = (a_restrictions.length > 0) ? a_restrictions[0] : null;
    // With the switch there are no schemas, so SCHEMAS is always empty; without it, any catalog
    // but the platform catalog names nothing.
    if (a_databasesAsCatalogs ? MetadataSourceID.SCHEMAS == a_source
        : (null != catalog && !catalog.equalsIgnoreCase(a_platformCatalog))) {
      return new MetadataResult(a_source, rows);
    }
    // Without the switch the platform catalog is the only one, so the server is not asked.
    if (MetadataSourceID.CATALOGS == a_source && !a_databasesAsCatalogs) {
      rows.add(new Object[] {a_platformCatalog});
      return new MetadataResult(a_source, rows);
    }
    // A copy, so that moving the catalog into the schema slot leaves the caller's array as it was.
    String[] patterns = a_restrictions.clone();
    // With the switch the catalog names a Hive database, which the server takes in the schema
    // slot. If only the catalog is given, it is not moved.
    if (a_databasesAsCatalogs && patterns.length > 1) {
      patterns[1] = catalog;
    }
    // With the switch, catalogs are the server's databases. The rows keep the server's SCHEMAS
    // columns but are returned as CATALOGS, so each database name is given as a catalog.
    MetadataSourceID serverSource = (MetadataSourceID.CATALOGS == a_source) ? MetadataSourceID.SCHEMAS : a_source;
    // Without pushdown the server gets no restrictions and returns every row; the patterns are
    // then applied below.
    rows = readRows(serverSource, a_server.getMetadata(serverSource, a_pushdown ? patterns : new String[0]));
    if (!a_pushdown) {
      // Restriction 1 is the schema pattern and 2 the name pattern. For SCHEMAS the schema is
      // column 0; otherwise column 0 is the catalog. For TABLES, pattern 1 filters column 1 and
      // pattern 2 filters column 2.
      int first = (MetadataSourceID.SCHEMAS == serverSource) ? 0 : 1;
      for (int i = 1; i < patterns.length && i < 3; i++) {
        filter(rows, first + i - 1, patterns[i]);
      }
      // Table types are an exact comma-separated list, matched case-insensitively against
      // TABLE_TYPE (column 3), not a pattern; null keeps all types.
      if (MetadataSourceID.TABLES == a_source && patterns.length > 3 && null != patterns[3]) {
        List<String> types = Arrays.asList(patterns[3].toUpperCase().split(","));
        rows.removeIf(row -> !types.contains(String.valueOf(row[3]).toUpperCase()));
      } else if (patterns.length > 3) {
        // For other sources the fourth restriction is a pattern on column 3, such as COLUMN_NAME.
        filter(rows, 3, patterns[3]);
      }
    }
    // Catalog and schema are rewritten only after filtering, because the patterns were matched
    // against the server's own values.
    for (Object[] row : rows) {
      if (MetadataSourceID.SCHEMAS == a_source) {
        row[1] = a_platformCatalog;
      } else if (MetadataSourceID.TABLES == a_source || MetadataSourceID.COLUMNS == a_source
          || MetadataSourceID.FUNCTIONS == a_source) {
        // Column 1 must be read here before the next line clears it. With the switch, the database
        // moves from the schema column to the catalog column.
        row[0] = a_databasesAsCatalogs ? row[1] : a_platformCatalog;
        row[1] = a_databasesAsCatalogs ? null : row[1];
      }
      if (MetadataSourceID.COLUMNS == a_source) {
        // In getColumns rows, column 5 is TYPE_NAME, 6 is COLUMN_SIZE and 8 is DECIMAL_DIGITS.
        // STRING always gets a_stringColumnSize, even if the server sent a size; VARCHAR and CHAR
        // get it only when none was sent.
        String type = String.valueOf(row[5]).toUpperCase();
        if (type.equals("STRING") || (type.matches("(VAR)?CHAR") && null == row[6])) {
          row[6] = a_stringColumnSize;
        }
        // A DECIMAL without a scale gets a_decimalScale. For example, with 10 it is reported as
        // scale 10.
        if (type.equals("DECIMAL") && null == row[8]) {
          row[8] = a_decimalScale;
        }
      }
    }
    return new MetadataResult(a_source, rows);
  }

  /**
   * @param a_types the names of the types the server supports.
   * @return the getTypeInfo result for them, by DATA_TYPE.
   */
  public static MetadataResult typeInfo(List<String> a_types, int a_stringColumnSize, ToIntFunction<String> a_sqlType) {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String name : a_types) {
      boolean decimal = name.equals("DECIMAL");
      // Types written as quoted literals get ' as LITERAL_PREFIX and LITERAL_SUFFIX, and are
      // marked case-sensitive.
      String quote = name.matches("STRING|VARCHAR|CHAR|DATE|TIMESTAMP") ? "'" : null;
      // STRING and BINARY have no fixed size and take the configured size; a type missing from the
      // table gets 0.
      int precision = name.matches("STRING|BINARY") ? a_stringColumnSize : s_precisions.getOrDefault(name, 0);
      // The values follow the getTypeInfo columns in order. NULLABLE is 1 (typeNullable) and
      // SEARCHABLE is 3 (typeSearchable). MAXIMUM_SCALE is 38 only for DECIMAL, and NUM_PREC_RADIX
      // is 10.
      rows.add(new Object[] {name, a_sqlType.applyAsInt(name), precision, quote, quote,
          decimal ? "PRECISION,SCALE" : null, (short) 1, null != quote, (short) 3, false, false, false, null,
          (short) 0, (short) (decimal ? 38 : 0), null, null, 10});
    }
    // getTypeInfo rows must be ordered by DATA_TYPE. List.sort is stable, so names sharing a
    // DATA_TYPE, such as STRING and VARCHAR, keep their order in a_types.
    rows.sort((a, b) -> Integer.compare((Integer) a[1], (Integer) b[1]));
    return new MetadataResult(MetadataSourceID.TYPE_INFO, rows);
  }

  private static final Map<String, Integer> s_precisions = new HashMap<String, Integer>();

  static {
    // The names pair with precisions by index, so an entry added to one array must go at the same
    // place in the other.
    String[] names = {"BOOLEAN", "TINYINT", "SMALLINT", "INT", "BIGINT", "FLOAT", "DOUBLE", "VARCHAR", "CHAR", "DATE",
        "TIMESTAMP", "DECIMAL"};
    // Column sizes as digits or characters. For example, BIGINT holds up to 19 digits, and
    // TIMESTAMP is 29 characters with nanoseconds.
    int[] precisions = {1, 3, 5, 10, 19, 7, 15, 65535, 255, 10, 29, 38};
    for (int i = 0; i < names.length; i++) {
      s_precisions.put(names[i], precisions[i]);
    }
  }

  /**
   * Reads a server's result into rows of the source's columns, each taken from the server column of
   * the same name; a column the server does not send stays null.
   */
  public static List<Object[]> readRows(MetadataSourceID a_source, IResult a_result) throws ErrorException {
    // from[i] is the server column that fills source column i, or -1 when the server has none by
    // that name.
    int[] from = new int[a_source.getColumns().size()];
    for (int i = 0; i < from.length; i++) {
      from[i] = -1;
      // There is no break, so if two server columns share a name, the last one wins.
      for (int c = 0; c < a_result.getColumns().size(); c++) {
        if (a_result.getColumns().get(c).m_name.equalsIgnoreCase(a_source.getColumns().get(i).m_name)) {
          from[i] = c;
        }
      }
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    // The server's result is always closed, even when a fetch fails; the caller must not use it
    // afterwards.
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
      // A backslash makes the next character literal; a trailing backslash is itself taken
      // literally.
      if (c == '\\' && i + 1 < a_pattern.length()) {
        regex.append(java.util.regex.Pattern.quote(String.valueOf(a_pattern.charAt(++i))));
      } else {
        // Every other character is quoted, so regex characters in names, such as '.' or '(', match
        // only themselves. For example, "a\_b%" matches "a_bc" but not "axbc".
        regex.append((c == '%') ? ".*" : (c == '_') ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
      }
    }
    // A null value never matches a non-null pattern. Matching ignores case, and DOTALL lets % and
    // _ cover line breaks.
    return null != a_value && java.util.regex.Pattern.compile(regex.toString(),
        java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(a_value.toString()).matches();
  }

  /**
   * Keeps the rows whose column matches the pattern.
   */
  public static void filter(List<Object[]> a_rows, int a_column, String a_pattern) {
    // Removes through the iterator, so a_rows must be a list that supports removal.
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
    // getData is valid only after this returned true.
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
