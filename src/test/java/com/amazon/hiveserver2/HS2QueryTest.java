package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.HiveServer2StandIn;

class HS2QueryTest extends HS2TestBase {
  private static final String SELECT_ALL_TYPES = "select i, b, d, dec, s, v, c, dt, ts, bo, bin, null from all_types";

  private static void createAllTypes(Connection a_connection, String a_table) throws SQLException {
    Statement statement = a_connection.createStatement();
    assertFalse(statement.execute("create table " + a_table + " (i int, b bigint, d double, dec decimal(10,2), s varchar,"
        + " v varchar(20), c char(5), dt date, ts timestamp, bo boolean, bin varbinary)"));
    assertEquals(0, statement.executeUpdate("insert into " + a_table + " values (7, 8000000000, 1.5, 12.34, 'it''s',"
        + " 'var', 'ch', DATE '2020-01-02', TIMESTAMP '2020-01-02 03:04:05.5', true, X'0A0B')"));
    statement.executeUpdate("insert into " + a_table + " values (null, null, null, null, null, null, null, null, null, null, null)");
  }

  /** Reads both rows of the table and checks values and metadata. */
  private static void checkAllTypes(Connection a_connection, String a_query, int a_decimalScale) throws SQLException {
    try (ResultSet rs = a_connection.createStatement().executeQuery(a_query)) {
      ResultSetMetaData md = rs.getMetaData();
      int[] types = {Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL, Types.VARCHAR, Types.VARCHAR,
          Types.VARCHAR, Types.DATE, Types.TIMESTAMP, Types.BOOLEAN, Types.VARBINARY, Types.VARCHAR};
      for (int i = 0; i < types.length; i++) {
        assertEquals(types[i], md.getColumnType(i + 1), md.getColumnName(i + 1));
      }
      assertEquals("i", md.getColumnName(1));
      assertEquals("_c11", md.getColumnName(12));
      assertEquals(a_decimalScale, md.getScale(4));
      assertEquals(100, md.getPrecision(5));
      assertEquals(20, md.getPrecision(6));
      assertEquals("java.math.BigDecimal", md.getColumnClassName(4));
      assertTrue(rs.next());
      assertEquals(7, rs.getObject(1));
      assertEquals(8000000000L, rs.getLong("b"));
      assertEquals(1.5, rs.getDouble(3));
      assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(4));
      assertEquals("it's", rs.getString(5));
      assertEquals("var", rs.getString(6));
      assertEquals("ch   ", rs.getString(7));
      assertEquals(Date.valueOf("2020-01-02"), rs.getObject(8));
      assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.5"), rs.getTimestamp(9));
      assertEquals(true, rs.getObject(10));
      assertArrayEquals(new byte[] {10, 11}, rs.getBytes(11));
      assertNull(rs.getObject(12));
      assertTrue(rs.wasNull());
      assertThrows(SQLException.class, () -> rs.getInt(5));
      assertTrue(rs.next());
      for (int i = 1; i <= 12; i++) {
        assertNull(rs.getObject(i));
      }
      assertEquals(0, rs.getInt(1));
      assertFalse(rs.next());
    }
  }

  @Test
  void everyHiveTypeReadsBackFromColumnBasedRows() throws Exception {
    try (Connection connection = connect(";DefaultStringColumnLength=100")) {
      createAllTypes(connection, "all_types");
      checkAllTypes(connection, SELECT_ALL_TYPES, 2);
    }
  }

  /** The old server sends no decimal scale: DecimalColumnScale gives it. */
  @Test
  void everyHiveTypeReadsBackFromRowBasedRowsOfAnOldServer() throws Exception {
    try (HiveServer2StandIn old = new HiveServer2StandIn("0.12.0", 0);
         Connection connection = connect(old, ";DefaultStringColumnLength=100;DecimalColumnScale=3")) {
      createAllTypes(connection, "all_types");
      checkAllTypes(connection, SELECT_ALL_TYPES, 3);
    }
  }

  @Test
  void rowsAreFetchedAcrossBlocksAndNamesKeepTheirCaseOnRequest() throws Exception {
    try (Connection connection = connect(";RowsFetchedPerBlock=2;LowerCaseResultSetColumnName=0");
         ResultSet rs = connection.createStatement().executeQuery("select X from system_range(1, 5)")) {
      assertEquals("X", rs.getMetaData().getColumnName(1));
      for (long i = 1; i <= 5; i++) {
        assertTrue(rs.next());
        assertEquals(i, rs.getLong(1));
      }
      assertFalse(rs.next());
    }
  }

  @Test
  void aQueryTimeoutCancelsTheQuery() throws Exception {
    try (Connection connection = connect("")) {
      Statement statement = connection.createStatement();
      statement.setQueryTimeout(1);
      long start = System.nanoTime();
      assertThrows(SQLTimeoutException.class, () -> statement.executeQuery("select sleep(20000)"));
      assertTrue(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start) < 10);
    }
  }

  @Test
  void cancelStopsARunningQuery() throws Exception {
    try (Connection connection = connect("")) {
      Statement statement = connection.createStatement();
      CompletableFuture<Object> running = CompletableFuture.supplyAsync(() -> {
        try {
          return statement.executeQuery("select sleep(20000)");
        } catch (SQLException e) {
          return e;
        }
      });
      Thread.sleep(500);
      statement.cancel();
      Object outcome = running.get(10, TimeUnit.SECONDS);
      assertTrue(outcome instanceof SQLException && ((SQLException) outcome).getMessage().contains("cancelled"),
          String.valueOf(outcome));
    }
  }
}
