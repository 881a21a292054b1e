package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.hive.core.Hive2JDBCDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class HS2ConnectionTest extends HS2TestBase {
  private static List<String> messages(SQLWarning a_warning) {
    List<String> messages = new ArrayList<String>();
    for (SQLWarning w = a_warning; null != w; w = w.getNextWarning()) {
      messages.add(w.getMessage());
    }
    return messages;
  }

  @Test
  void settingsTakeEffectAndWarningsComeBack() throws Exception {
    try (Connection connection = connect(";RowsFetchedPerBlock=-5;DecimalColumnScale=99;LowerCaseResultSetColumnName=x")) {
      String warnings = messages(connection.getWarnings()).toString();
      assertTrue(warnings.contains("RowsFetchedPerBlock"), warnings);
      assertTrue(warnings.contains("DecimalColumnScale"), warnings);
      assertTrue(warnings.contains("LowerCaseResultSetColumnName"), warnings);
      connection.clearWarnings();
      assertEquals(null, connection.getWarnings());
    }
    try (Connection connection = DriverManager.getConnection("jdbc:hive2://127.0.0.1:" + s_server.getPort() + ";AuthMech=0")) {
      assertTrue(messages(connection.getWarnings()).toString().contains("\"default\""));
    }
  }

  @Test
  void unknownKeysReachTheServerAsSetButTrustStoreSettingsDoNot() throws Exception {
    Properties info = new Properties();
    info.setProperty("hive.exec.parallel", "true");
    try (Connection connection = DriverManager.getConnection("jdbc:hive2://127.0.0.1:" + s_server.getPort()
        + "/default;AuthMech=0;SSLTrustStore=/none;SSLTrustStorePwd=secret", info);
         ResultSet resultSet = connection.createStatement().executeQuery("set hive.exec.parallel")) {
      assertTrue(resultSet.next());
      assertEquals("hive.exec.parallel=true", resultSet.getString(1));
    }
    synchronized (s_server.m_statements) {
      assertTrue(s_server.m_statements.contains("SET hive.exec.parallel=true"));
      assertFalse(s_server.m_statements.stream().anyMatch(s -> s.contains("SSLTrustStore")), s_server.m_statements.toString());
    }
  }

  @Test
  void requiredSettingsAreListedAndEnforced() throws Exception {
    String url = "jdbc:hive2://127.0.0.1:" + s_server.getPort() + "/default;AuthMech=3";
    DriverPropertyInfo[] properties = DriverManager.getDriver(url).getPropertyInfo(url, new Properties());
    DriverPropertyInfo uid = Arrays.stream(properties).filter(p -> p.name.equals("UID")).findFirst().get();
    assertTrue(uid.required);
    assertEquals(null, uid.value);
    SQLException error = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
    assertTrue(error.getMessage().contains("UID, PWD"), error.getMessage());
  }

  @Test
  void theRealStartRefusesAConnectionWithoutALicence() throws Exception {
    DSIDriverSingleton.setInstance(new Hive2JDBCDriver());
    try {
      SQLException error = assertThrows(SQLException.class, () -> connect(""));
      assertTrue(error.getMessage().contains("licence"), error.getMessage());
    } finally {
      LicensedDriver.install();
    }
  }
}
