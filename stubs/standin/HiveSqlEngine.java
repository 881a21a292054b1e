// Stand-in for the SQL engine of a Hive server, shared by the HiveServer2 and HiveServer1 stand-ins.
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SQL engine of a Hive server (not rebuilt here): runs HiveQL on an in-memory H2
 * database, keeps SET values per session, answers "use db" and reports columns by Hive type name.
 * Shared by the HiveServer2 and HiveServer1 stand-ins.
 */
public class HiveSqlEngine {
  private final String m_url;

  public HiveSqlEngine(String a_name) throws SQLException {
    m_url = "jdbc:h2:mem:" + a_name + ";DB_CLOSE_DELAY=-1";
    try (Connection connection = DriverManager.getConnection(m_url); Statement statement = connection.createStatement()) {
      statement.execute("CREATE ALIAS IF NOT EXISTS UNHEX FOR 'standin.HiveSqlEngine.unhex'");
      statement.execute("CREATE ALIAS IF NOT EXISTS SLEEP FOR 'java.lang.Thread.sleep(long)'");
    }
  }

  public Session openSession(String a_database) throws SQLException {
    Session session = new Session(DriverManager.getConnection(m_url));
    if (null != a_database) {
      session.use(a_database);
    }
    return session;
  }

  /** Hive's unhex(), for the binary values that the driver writes into queries. */
  public static byte[] unhex(String a_hex) {
    byte[] bytes = new byte[a_hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(a_hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  /** One client session: its own H2 connection and SET values. */
  public static class Session implements AutoCloseable {
    public final Connection m_connection;
    public final Map<String, String> m_conf = new TreeMap<String, String>();

    Session(Connection a_connection) {
      m_connection = a_connection;
    }

    /** Makes a database current: its name as given, or as a Hive identifier in backquotes. */
    public void use(String a_database) throws SQLException {
      String database = a_database.startsWith("`")
          ? a_database.substring(1, a_database.length() - 1).replace("``", "`") : a_database;
      try (Statement statement = m_connection.createStatement()) {
        statement.execute("SET SCHEMA \"" + ("default".equalsIgnoreCase(database) ? "PUBLIC" : database.toUpperCase())
            .replace("\"", "\"\"") + "\"");
      }
    }

    /**
     * Runs one HiveQL statement on the given H2 statement.
     *
     * @return the result set, or null when the statement gives none.
     */
    public ResultSet execute(Statement a_statement, String a_hiveQl) throws SQLException {
      String sql = a_hiveQl.trim();
      String lower = sql.toLowerCase();
      if (lower.startsWith("set ") || lower.equals("set")) {
        String setting = sql.substring(3).trim();
        int equals = setting.indexOf('=');
        if (equals > 0) {
          // Values are only kept for SET to echo back; unlike Hive, later statements get no ${...}
          // substitution and behave no differently.
          m_conf.put(setting.substring(0, equals).trim(), setting.substring(equals + 1).trim());
          return null;
        }
        PreparedStatement query = m_connection.prepareStatement("SELECT ? AS \"set\"");
        query.setString(1, setting + "=" + (m_conf.containsKey(setting) ? m_conf.get(setting) : "<undefined>"));
        return query.executeQuery();
      }
      if (lower.startsWith("use ")) {
        use(sql.substring(4).trim());
        return null;
      }
      return a_statement.execute(toStandardSql(sql)) ? a_statement.getResultSet() : null;
    }

    @Override
    public void close() throws SQLException {
      m_connection.close();
    }
  }

  /** @return whether the statement gives a result set. */
  public static boolean isQuery(String a_hiveQl) {
    String sql = a_hiveQl.trim().toLowerCase();
    return sql.matches("(?s)(select|with|values|show|describe|desc|explain|call)\\b.*") || sql.matches("(?s)set\\s+[^=]*");
  }

  /**
   * Rewrites HiveQL string literals, whose quotes and backslashes are escaped with a backslash,
   * into standard SQL literals.
   */
  static String toStandardSql(String a_hiveQl) {
    StringBuilder sql = new StringBuilder();
    int i = 0;
    while (i < a_hiveQl.length()) {
      char c = a_hiveQl.charAt(i++);
      if (c == '`') {
        int end = a_hiveQl.indexOf('`', i);
        sql.append('"').append(a_hiveQl, i, end).append('"');
        i = end + 1;
      } else if (c != '\'') {
        sql.append(c);
      } else {
        sql.append('\'');
        while (i < a_hiveQl.length() && a_hiveQl.charAt(i) != '\'') {
          char d = a_hiveQl.charAt(i++);
          if (d == '\\' && i < a_hiveQl.length()) {
            char e = a_hiveQl.charAt(i++);
            // Only \n, \r and \0 are decoded here; any other escaped character, such as \t, stays
            // as itself, where Hive makes \t a tab.
            d = (e == 'n') ? '\n' : (e == 'r') ? '\r' : (e == '0') ? '\0' : e;
          }
          sql.append(d == '\'' ? "''" : String.valueOf(d));
        }
        sql.append('\'');
        i++;
      }
    }
    return sql.toString();
  }

  /** @return the Hive name of the column, as Hive names an expression: _c0, _c1, ... */
  public static String columnName(ResultSetMetaData a_metadata, int a_column) throws SQLException {
    String label = a_metadata.getColumnLabel(a_column);
    return label.matches("[A-Za-z_][A-Za-z0-9_]*") && !label.matches("NULL|TRUE|FALSE") ? label : "_c" + (a_column - 1);
  }

  /** @return the Hive type name of the column, such as int, varchar(20) or decimal(10,2). */
  public static String hiveType(ResultSetMetaData a_metadata, int a_column) throws SQLException {
    int precision = a_metadata.getPrecision(a_column);
    switch (a_metadata.getColumnType(a_column)) {
      case Types.NULL: return "void";
      case Types.BOOLEAN: return "boolean";
      case Types.TINYINT: return "tinyint";
      case Types.SMALLINT: return "smallint";
      case Types.INTEGER: return "int";
      case Types.BIGINT: return "bigint";
      case Types.REAL: return "float";
      case Types.FLOAT:
      case Types.DOUBLE: return "double";
      case Types.NUMERIC:
      case Types.DECIMAL:
        return "DECFLOAT".equals(a_metadata.getColumnTypeName(a_column)) ? "double"
            : "decimal(" + precision + "," + a_metadata.getScale(a_column) + ")";
      case Types.CHAR: return "char(" + precision + ")";
      case Types.VARCHAR: return (precision > 65535) ? "string" : "varchar(" + precision + ")";
      case Types.DATE: return "date";
      case Types.TIMESTAMP: return "timestamp";
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.BLOB: return "binary";
      default: return "string";
    }
  }

  /** @return the value of the column as Hive sends it: a boxed number or boolean, bytes, or text. */
  public static Object value(ResultSet a_resultSet, int a_column, String a_hiveType) throws SQLException {
    Object value;
    switch (a_hiveType.replaceAll("\\(.*", "")) {
      case "void": return null;
      case "boolean": value = a_resultSet.getBoolean(a_column); break;
      case "tinyint": value = a_resultSet.getByte(a_column); break;
      case "smallint": value = a_resultSet.getShort(a_column); break;
      case "int": value = a_resultSet.getInt(a_column); break;
      case "bigint": value = a_resultSet.getLong(a_column); break;
      case "float":
      case "double": value = a_resultSet.getDouble(a_column); break;
      case "decimal":
        BigDecimal decimal = a_resultSet.getBigDecimal(a_column);
        value = (null == decimal) ? null : decimal.toPlainString();
        break;
      case "binary": value = a_resultSet.getBytes(a_column); break;
      default: value = a_resultSet.getString(a_column);
    }
    return a_resultSet.wasNull() ? null : value;
  }

  /** @return the bytes as Hive writes a binary value into a text row. */
  public static String text(byte[] a_bytes) {
    return new String(a_bytes, StandardCharsets.UTF_8);
  }
}
