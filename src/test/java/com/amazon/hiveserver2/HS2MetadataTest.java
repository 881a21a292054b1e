package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HiveServer2StandIn;

class HS2MetadataTest extends HS2TestBase {
  @BeforeAll
  static void createTables() throws Exception {
    try (Connection connection = connect("")) {
      connection.createStatement().execute("create schema sales");
      connection.createStatement().execute("create table sales.orders (id int, note varchar, amount decimal(10,2))");
      connection.createStatement().execute("create table sales.other (id int)");
    }
  }

  /** @return the given column of every row, as text. */
  private static List<String> column(ResultSet a_rs, String a_column) throws SQLException {
    List<String> values = new ArrayList<String>();
    while (a_rs.next()) {
      values.add(a_rs.getString(a_column));
    }
    // The result set is closed here, so callers can pass a metadata call inline.
    a_rs.close();
    return values;
  }

  @Test
  void namesVersionsAndConnectionProperties() throws Exception {
    try (Connection connection = connect("")) {
      DatabaseMetaData metadata = connection.getMetaData();
      assertEquals("Apache Hive", metadata.getDatabaseProductName());
      assertEquals("1.2.1", metadata.getDatabaseProductVersion());
      // 2 is the minor part of the version 1.2.1.
      assertEquals(2, metadata.getDatabaseMinorVersion());
      assertEquals("HiveJDBC", metadata.getDriverName());
      assertEquals("1.0.5.1006", metadata.getDriverVersion());
      assertEquals("`", metadata.getIdentifierQuoteString());
      assertEquals(128, metadata.getMaxTableNameLength());
      assertFalse(metadata.doesMaxRowSizeIncludeBlobs());
      assertEquals("Hive", connection.getCatalog());
      assertEquals("hive", metadata.getUserName());
      ResultSet keys = metadata.getPrimaryKeys(null, "sales", "orders");
      // PK_NAME is the sixth column of the JDBC primary-key layout. No rows are reported.
      assertEquals("PK_NAME", keys.getMetaData().getColumnName(6));
      assertFalse(keys.next());
    }
  }

  @Test
  void patternsFilterOnTheServerOrInTheDriver() throws Exception {
    // The same checks run with pushdown on (1) and off (0). Both must give the same rows.
    for (String pushdown : new String[] {"1", "0"}) {
      try (Connection connection = connect(";DefaultStringColumnLength=77;PushdownCatalogFunctionFilters=" + pushdown)) {
        DatabaseMetaData metadata = connection.getMetaData();
        ResultSet schemas = metadata.getSchemas(null, "sal%");
        assertTrue(schemas.next());
        assertEquals("sales", schemas.getString("TABLE_SCHEM"));
        assertEquals("Hive", schemas.getString("TABLE_CATALOG"));
        assertFalse(schemas.next());
        ResultSet tables = metadata.getTables("Hive", "sales", "ord%", new String[] {"TABLE"});
        assertTrue(tables.next());
        assertEquals("Hive", tables.getString("TABLE_CAT"));
        assertEquals("orders", tables.getString("TABLE_NAME"));
        assertFalse(tables.next());
        // Only the catalog Hive exists, so any other catalog name gives no tables.
        assertEquals(new ArrayList<String>(), column(metadata.getTables("Spark", null, null, null), "TABLE_NAME"));
        // %o% matches note and amount but not id. The rows follow the table's column order.
        ResultSet columns = metadata.getColumns(null, "sales", "orders", "%o%");
        assertTrue(columns.next());
        assertEquals("note", columns.getString("COLUMN_NAME"));
        assertEquals(77, columns.getInt("COLUMN_SIZE"));
        assertTrue(columns.next());
        assertEquals("amount", columns.getString("COLUMN_NAME"));
        assertEquals(2, columns.getInt("DECIMAL_DIGITS"));
        assertFalse(columns.next());
      }
    }
  }

  @Test
  void theSwitchReportsDatabasesAsCatalogs() throws Exception {
    // With the switch on, databases come back as catalogs, getSchemas is empty and TABLE_SCHEM is
    // null.
    try (Connection connection = connect(";CatalogSchemaSwitch=1")) {
      DatabaseMetaData metadata = connection.getMetaData();
      assertTrue(column(metadata.getCatalogs(), "TABLE_CAT").contains("sales"));
      assertFalse(metadata.getSchemas().next());
      ResultSet tables = metadata.getTables("sales", null, "orders", null);
      assertTrue(tables.next());
      assertEquals("sales", tables.getString("TABLE_CAT"));
      assertNull(tables.getString("TABLE_SCHEM"));
    }
  }

  @Test
  void typesAndDecimalScaleFollowTheServerVersion() throws Exception {
    try (Connection connection = connect("")) {
      List<String> types = column(connection.getMetaData().getTypeInfo(), "TYPE_NAME");
      assertTrue(types.contains("CHAR") && types.contains("DATE") && types.contains("DECIMAL"), types.toString());
    }
    // The 0.11.0 server lists no DATE or VARCHAR type. DecimalColumnScale=4 gives scale 4 although
    // the column is declared decimal(10,2).
    try (HiveServer2StandIn old = new HiveServer2StandIn("0.11.0", 0);
         Connection connection = connect(old, ";DecimalColumnScale=4")) {
      connection.createStatement().execute("create table prices (amount decimal(10,2))");
      List<String> types = column(connection.getMetaData().getTypeInfo(), "TYPE_NAME");
      assertTrue(types.contains("DECIMAL") && !types.contains("DATE") && !types.contains("VARCHAR"), types.toString());
      assertEquals(List.of("4"), column(connection.getMetaData().getColumns(null, "default", "prices", null), "DECIMAL_DIGITS"));
    }
  }
}
