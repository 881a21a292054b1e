package com.amazon.hiveserver2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.HiveServer2StandIn;

/**
 * Starts a HiveServer2 stand-in of a recent version for the test class, behind the licence.
 */
public abstract class HS2TestBase {
  protected static HiveServer2StandIn s_server;

  @BeforeAll
  static void startServer() throws Exception {
    LicensedDriver.install();
    s_server = new HiveServer2StandIn("1.2.1", 0);
  }

  @AfterAll
  static void stopServer() {
    s_server.close();
  }

  /** @return a binary connection (AuthMech=0) to the server with the extra settings. */
  protected static Connection connect(HiveServer2StandIn a_server, String a_settings) throws SQLException {
    return DriverManager.getConnection("jdbc:hive2://127.0.0.1:" + a_server.getPort() + "/default;AuthMech=0" + a_settings);
  }

  protected static Connection connect(String a_settings) throws SQLException {
    return connect(s_server, a_settings);
  }
}
