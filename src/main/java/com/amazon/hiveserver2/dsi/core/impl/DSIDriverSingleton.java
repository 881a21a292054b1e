package com.amazon.hiveserver2.dsi.core.impl;

/**
 * Holds the HiveServer2 driver that its JDBC start uses for each connection.
 */
public final class DSIDriverSingleton {
  /**
   * Volatile, so the driver set in one thread is seen by others. It is null until set.
   */
  private static volatile DSIDriver s_instance;

  private DSIDriverSingleton() {
  }

  public static DSIDriver getInstance() {
    return s_instance;
  }

  public static void setInstance(DSIDriver a_driver) {
    s_instance = a_driver;
  }
}
