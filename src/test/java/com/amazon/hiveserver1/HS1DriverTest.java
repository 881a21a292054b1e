package com.amazon.hiveserver1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.hiveserver2.LicensedDriver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HiveServer1StandIn;
import standin.HiveServer2StandIn;

class HS1DriverTest {
  private static HiveServer1StandIn s_server;

  @BeforeAll
  static void start() throws Exception {
    // The test driver, whose licence check passes, must be installed before the first connection
    // is opened.
    LicensedHS1Driver.install();
    // Port 0 asks for any free port; the tests find the one taken through getPort.
    s_server = new HiveServer1StandIn("0.10.0", 0);
    try (Connection connection = connect("")) {
      connection.createStatement().execute("create table sales (id int, note varchar, amount decimal(10,2), d date,"
          + " ts timestamp, ok boolean, ratio double)");
      // 'a''b' is one quote escaped by doubling. Row 2 is null in every column but id. Row 3 gives
      // whole numbers to the decimal and double columns.
      connection.createStatement().execute("insert into sales values (1, 'a''b', 1.50, DATE '2020-01-02',"
          + " TIMESTAMP '2020-01-02 03:04:05', true, 0.5), (2, null, null, null, null, null, null), (3, 'c', 3, null, null, false, 3)");
      connection.createStatement().execute("create view sales_ids as select id from sales");
    }
  }

  @AfterAll
  static void stop() {
    s_server.close();
  }

  private static Connection connect(String a_settings) throws SQLException {
    return DriverManager.getConnection("jdbc:hive://127.0.0.1:" + s_server.getPort() + "/default" + a_settings);
  }

  @Test
  void connectsAndReportsWarnings() throws Exception {
    // The value x is not a number, so a warning naming RowsFetchedPerBlock is expected. The
    // trust-store password must never reach the server as a setting, so the server reports it
    // <undefined>.
    try (Connection connection = connect(";RowsFetchedPerBlock=x;SSLTrustStorePwd=secret")) {
      ResultSet set = connection.createStatement().executeQuery("set SSLTrustStorePwd");
      assertTrue(set.next());
      assertEquals("SSLTrustStorePwd=<undefined>", set.getString(1));
      StringBuilder warnings = new StringBuilder();
      for (java.sql.SQLWarning w = connection.getWarnings(); null != w; w = w.getNextWarning()) {
        warnings.append(w.getMessage()).append('\n');
      }
      assertTrue(warnings.toString().contains("RowsFetchedPerBlock"), warnings.toString());
      assertEquals("0.10.0", connection.getMetaData().getDatabaseProductVersion());
      assertEquals("hive", connection.getMetaData().getUserName());
    }
  }

  @Test
  void readsTypedRowsAcrossFetchBlocks() throws Exception {
    // With blocks of two rows, the third row can only come from a second fetch.
    try (Connection connection = connect(";RowsFetchedPerBlock=2");
         ResultSet rs = connection.createStatement().executeQuery("select * from sales order by id")) {
      assertEquals(Types.DECIMAL, rs.getMetaData().getColumnType(3));
      assertEquals(2, rs.getMetaData().getScale(3));
      // The int column reports precision 10. The timestamp column reports scale 9, for
      // nanoseconds.
      assertEquals(10, rs.getMetaData().getPrecision(1));
      assertEquals(9, rs.getMetaData().getScale(5));
      assertTrue(rs.next());
      assertEquals(1, rs.getObject(1));
      assertEquals("a'b", rs.getString(2));
      assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(3));
      assertEquals(Date.valueOf("2020-01-02"), rs.getObject(4));
      assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(5));
      assertEquals(true, rs.getObject(6));
      assertEquals(0.5, rs.getDouble(7));
      assertTrue(rs.next());
      assertNull(rs.getString(2));
      assertNull(rs.getObject(6));
      assertTrue(rs.next());
      assertEquals(3, rs.getInt("id"));
      assertFalse(rs.next());
    }
  }

  @Test
  void preparedParametersReachTheServerAsLiterals() throws Exception {
    try (Connection connection = connect("");
         PreparedStatement statement = connection.prepareStatement("select id from sales where note = ? and id < ?")) {
      // The quote in a'b must be escaped when the value is written into the query text.
      statement.setString(1, "a'b");
      statement.setInt(2, 5);
      ResultSet rs = statement.executeQuery();
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
      assertFalse(rs.next());
    }
  }

  @Test
  void tablesAndColumnsComeFromTheMetastore() throws Exception {
    try (Connection connection = connect(";DefaultStringColumnLength=99")) {
      DatabaseMetaData metadata = connection.getMetaData();
      // def% matches default. The catalog is reported as Hive, and the view is left out by the
      // type filter.
      ResultSet tables = metadata.getTables(null, "def%", "sal%", new String[] {"TABLE"});
      assertTrue(tables.next());
      assertEquals("sales", tables.getString("TABLE_NAME"));
      assertEquals("Hive", tables.getString("TABLE_CAT"));
      assertEquals("TABLE", tables.getString("TABLE_TYPE"));
      assertFalse(tables.next());
      ResultSet views = metadata.getTables(null, "default", "%", new String[] {"VIEW"});
      assertTrue(views.next());
      assertEquals("sales_ids", views.getString("TABLE_NAME"));
      assertEquals("VIEW", views.getString("TABLE_TYPE"));
      assertFalse(views.next());
      // A null type list returns both the table and the view.
      ResultSet all = metadata.getTables(null, "default", "sal%", null);
      assertTrue(all.next() && all.next());
      assertFalse(all.next());
      ResultSet columns = metadata.getColumns(null, "default", "sales", "note");
      assertTrue(columns.next());
      assertEquals(Types.VARCHAR, columns.getInt("DATA_TYPE"));
      // A varchar column's size comes from DefaultStringColumnLength.
      assertEquals(99, columns.getInt("COLUMN_SIZE"));
      assertFalse(columns.next());
    }
  }

  @Test
  void anUnreachablePortIsATransportError() throws Exception {
    int port;
    // The port is taken and released at once, so nothing listens on it when the driver connects.
    try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    SQLException error = assertThrows(SQLException.class,
        () -> DriverManager.getConnection("jdbc:hive://127.0.0.1:" + port + "/default"));
    assertTrue(error.getMessage().contains("Could not open the transport"), error.getMessage());
  }

  @Test
  void oneJvmHoldsHiveServer1AndHiveServer2Connections() throws Exception {
    // Both drivers are installed, so jdbc:hive and jdbc:hive2 URLs each reach their own driver in
    // one JVM.
    LicensedDriver.install();
    try (HiveServer2StandIn hs2 = new HiveServer2StandIn("1.2.1", 0);
         Connection first = connect("");
         Connection second = DriverManager.getConnection("jdbc:hive2://127.0.0.1:" + hs2.getPort() + "/default;AuthMech=0")) {
      assertEquals("0.10.0", first.getMetaData().getDatabaseProductVersion());
      assertEquals("1.2.1", second.getMetaData().getDatabaseProductVersion());
      assertTrue(first.createStatement().executeQuery("select 1").next());
      assertTrue(second.createStatement().executeQuery("select 1").next());
    }
  }
}
