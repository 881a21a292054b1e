package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.hive.core.Hive2JDBCDriver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
    // Each of the three values is one the driver should refuse: a negative block size, a scale of
    // 99, and x for a flag. Each key should be named in a warning.
    try (Connection connection = connect(";RowsFetchedPerBlock=-5;DecimalColumnScale=99;LowerCaseResultSetColumnName=x")) {
      String warnings = messages(connection.getWarnings()).toString();
      assertTrue(warnings.contains("RowsFetchedPerBlock"), warnings);
      assertTrue(warnings.contains("DecimalColumnScale"), warnings);
      assertTrue(warnings.contains("LowerCaseResultSetColumnName"), warnings);
      connection.clearWarnings();
      assertEquals(null, connection.getWarnings());
    }
    // The URL names no database, so the warning names "default" instead.
    try (Connection connection = DriverManager.getConnection("jdbc:hive2://127.0.0.1:" + s_server.getPort() + ";AuthMech=0")) {
      assertTrue(messages(connection.getWarnings()).toString().contains("\"default\""));
    }
  }

  @Test
  void unknownKeysReachTheServerAsSetButTrustStoreSettingsDoNot() throws Exception {
    Properties info = new Properties();
    info.setProperty("hive.exec.parallel", "true");
    // Keys passed beside the URL count as settings too. The unknown key must reach the server as
    // SET, while the trust-store keys must not.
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
    // AuthMech=3 needs UID and PWD. getPropertyInfo lists UID as required, with no value.
    DriverPropertyInfo[] properties = DriverManager.getDriver(url).getPropertyInfo(url, new Properties());
    DriverPropertyInfo uid = Arrays.stream(properties).filter(p -> p.name.equals("UID")).findFirst().get();
    assertTrue(uid.required);
    assertEquals(null, uid.value);
    SQLException error = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
    assertTrue(error.getMessage().contains("UID, PWD"), error.getMessage());
  }

  @Test
  void closeEndsTheSessionOnTheServer() throws Exception {
    // Counts are compared with the value before, since other tests share the same server.
    int before = s_server.getSessionCount();
    Connection connection = connect("");
    assertEquals(before + 1, s_server.getSessionCount());
    connection.close();
    assertTrue(connection.isClosed());
    assertEquals(before, s_server.getSessionCount());
    assertThrows(SQLException.class, connection::createStatement);
  }

  @Test
  void logsGoToTheFolderInTheDriverLocaleAndOnlyForTheNamespace(@TempDir Path a_folder) throws Exception {
    // LogLevel 6 is LOG_TRACE. PWD=secret checks that the password stays out of the log.
    String logging = ";LogLevel=6;LogPath=" + a_folder + ";DriverLocale=fr-FR;PWD=secret";
    // With the namespace limited to the jdbc package, no driver log file should appear.
    try (Connection connection = connect(logging + ";LogNamespace=com.amazon.hiveserver2.jdbc")) {
      connection.createStatement().execute("set a=b");
    }
    assertFalse(Files.exists(a_folder.resolve("HiveJDBC_driver.log")));
    try (Connection connection = connect(logging)) {
      connection.createStatement().execute("set a=b");
    } finally {
      // In finally, so logging is switched off again even if the logged connection fails.
      DriverManager.getConnection("jdbc:hive2://127.0.0.1:" + s_server.getPort() + "/default;AuthMech=0;LogLevel=0").close();
    }
    List<Path> logs = Files.list(a_folder).map(Path::getFileName).collect(Collectors.toList());
    assertTrue(logs.stream().anyMatch(p -> p.toString().matches("HiveJDBC_connection_\\d+\\.log")), logs.toString());
    String log = new String(Files.readAllBytes(Files.list(a_folder).filter(p -> p.toString().contains("connection"))
        .findFirst().get()), StandardCharsets.UTF_8);
    // The French month abbreviation shows the log follows DriverLocale fr-FR.
    assertTrue(log.contains("connect") && log.contains(new SimpleDateFormat("MMM", Locale.FRANCE).format(new Date())), log);
    assertFalse(log.contains("PWD=secret"));
  }

  @Test
  void theRealStartRefusesAConnectionWithoutALicence() throws Exception {
    // This swaps in the unlicensed driver. finally restores the licensed one so later tests can
    // still connect.
    DSIDriverSingleton.setInstance(new Hive2JDBCDriver());
    try {
      SQLException error = assertThrows(SQLException.class, () -> connect(""));
      assertTrue(error.getMessage().contains("licence"), error.getMessage());
    } finally {
      LicensedDriver.install();
    }
  }
}
