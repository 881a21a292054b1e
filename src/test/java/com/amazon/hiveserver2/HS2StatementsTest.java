package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class HS2StatementsTest extends HS2TestBase {
  @Test
  void preparedParametersBecomeLiteralsThatCannotEndTheirQuotes() throws Exception {
    try (Connection connection = connect("");
         PreparedStatement statement = connection.prepareStatement("select ?, ?, ?, ?, ?, ?, ?, '?' -- ?\n")) {
      statement.setInt(1, 5);
      statement.setString(2, "it's \\' ok");
      statement.setBigDecimal(3, new BigDecimal("1.25"));
      statement.setDate(4, Date.valueOf("2020-01-02"));
      statement.setTimestamp(5, Timestamp.valueOf("2020-01-02 03:04:05"));
      statement.setNull(6, Types.VARCHAR);
      statement.setObject(7, new byte[] {1, 2});
      assertEquals(7, statement.getParameterMetaData().getParameterCount());
      assertEquals(Types.VARBINARY, statement.getParameterMetaData().getParameterType(7));
      try (ResultSet rs = statement.executeQuery()) {
        assertTrue(rs.next());
        assertEquals(5, rs.getInt(1));
        assertEquals("it's \\' ok", rs.getString(2));
        assertEquals(new BigDecimal("1.25"), rs.getBigDecimal(3));
        assertEquals(Date.valueOf("2020-01-02"), rs.getDate(4));
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(5));
        assertNull(rs.getString(6));
        assertArrayEquals(new byte[] {1, 2}, rs.getBytes(7));
        assertEquals("?", rs.getString(8));
      }
    }
  }

  @Test
  void aMissingParameterIsNamedByItsIndex() throws Exception {
    try (Connection connection = connect("");
         PreparedStatement statement = connection.prepareStatement("select ?, ?")) {
      statement.setInt(1, 1);
      SQLException error = assertThrows(SQLException.class, statement::executeQuery);
      assertTrue(error.getMessage().contains("parameter 2"), error.getMessage());
      assertThrows(SQLException.class, () -> statement.setInt(3, 1));
    }
  }

  @Test
  void metadataBeforeExecutionRunsTheQueryWithLimitZero() throws Exception {
    try (Connection connection = connect(";PreparedMetaLimitZero=1");
         PreparedStatement statement = connection.prepareStatement("select X as n from system_range(1, 3) where X > ?")) {
      ResultSetMetaData metadata = statement.getMetaData();
      assertEquals("n", metadata.getColumnName(1));
      assertEquals(Types.BIGINT, metadata.getColumnType(1));
    }
    synchronized (s_server.m_statements) {
      assertTrue(s_server.m_statements.contains(
          "SELECT * FROM (select X as n from system_range(1, 3) where X > NULL) limit_zero LIMIT 0"));
    }
  }

  @Test
  void aCallRunsAsAQueryWithItsInputParameters() throws Exception {
    try (Connection connection = connect("")) {
      for (String call : new String[] {"{call upper(?)}", "{? = call upper(?)}"}) {
        try (CallableStatement statement = connection.prepareCall(call)) {
          statement.setString(1, "abc");
          try (ResultSet rs = statement.executeQuery()) {
            assertTrue(rs.next());
            assertEquals("ABC", rs.getString(1));
          }
          assertThrows(SQLFeatureNotSupportedException.class, () -> statement.registerOutParameter(1, Types.VARCHAR));
        }
      }
    }
  }

  @Test
  void escapesAreTranslatedUnlessNativeQueriesAreAsked() throws Exception {
    String query = "select {fn ucase('a')}, {fn ifnull(null, 'b')}, {d '2020-01-02'}, {ts '2020-01-02 03:04:05'}, '{fn x}'";
    try (Connection connection = connect(""); ResultSet rs = connection.createStatement().executeQuery(query)) {
      assertTrue(rs.next());
      assertEquals("A", rs.getString(1));
      assertEquals("b", rs.getString(2));
      assertEquals(Date.valueOf("2020-01-02"), rs.getDate(3));
      assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(4));
      assertEquals("{fn x}", rs.getString(5));
    }
    try (Connection connection = connect(";UseNativeQuery=1")) {
      connection.createStatement().execute(query);
    } catch (SQLException e) {
      // The stand-in's engine need not understand the escapes: what matters is what it received.
    }
    synchronized (s_server.m_statements) {
      assertTrue(s_server.m_statements.contains(query));
    }
  }

  @Test
  void nativeSqlDropsComments() throws Exception {
    try (Connection connection = connect("")) {
      assertEquals("select '--x'  , \n 1 from t", connection.nativeSQL("select '--x' /*+ hint */, -- note\n 1 from t"));
    }
  }
}
