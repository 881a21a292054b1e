package com.amazon.hiveserver2.hive.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HiveJDBCServerVersionUtilsTest {
  @Test
  void parsesTheVersionsTheServerReports() {
    HiveJDBCServerVersionUtils utils = new HiveJDBCServerVersionUtils();
    assertEquals(HiveJDBCServerVersion.H_0_9, utils.parseServerVersion("0"));
    assertEquals(HiveJDBCServerVersion.H_0_9, utils.parseServerVersion("0.8.1"));
    assertEquals(HiveJDBCServerVersion.H_0_12, utils.parseServerVersion("0.12.0"));
    assertEquals(HiveJDBCServerVersion.H_0_14, utils.parseServerVersion("1.2.1"));
    assertEquals(HiveJDBCServerVersion.H_0_14, utils.parseServerVersion("unknown"));
    assertEquals(HiveJDBCServerVersion.H_0_9, utils.parseServerVersion("-1.0"));
  }
}
