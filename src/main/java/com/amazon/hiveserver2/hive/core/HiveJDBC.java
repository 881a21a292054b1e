/*
 * Constants shared by the driver and connection classes: component, catalog and log names,
 * subprotocol names, the default socket timeout, the default user and proxy-user property key, and
 * the license file and product names passed to the product info handler.
 */
package com.amazon.hiveserver2.hive.core;

/**
 * Constants that are common to all versions the Hive JDBC Driver.
 */
public class HiveJDBC {
  public static final String HIVE_CATALOG = "Hive";
  
  public static final String HIVE_COMPONENT_NAME = "HiveJDBCDriver";
  
  public static final String CONN_DB_HIVE_VALUE = "Hive";  
  public static final String HIVE_SERVER1_TYPE_VALUE = "1";

  public static final String HIVE1_SUBPROTOCAL_NAME = "hive";
  public static final String HIVE2_SUBPROTOCAL_NAME = "hive2";
  /**
   * Copied into the connection settings timeout by HiveJDBCConnection.setDriverSpecificSettings.
   */
  public static final int HIVE_DEFAULT_SOCKET_TIMEOUT = 30000;

  public static final String HIVE_DEFAULT_UID_NAME = "hive";
  public static final String HIVE_DEFAULT_UID_PROPERTY_KEY = "hive.server2.proxy.user";

  public static final String CATALOG_SCHEMA_SWITCH_DEFAULT = "1"; // Return support catalogs and schemas by default.
  
  public static final String HIVE_LOG_NAME = "HiveJDBC_driver";
  /**
   * Each connection log is named by this prefix plus the connection ID, so ID 3 gives
   * "HiveJDBC_connection_3".
   */
  public static final String HIVE_LOG_PREFIX_NAME = "HiveJDBC_connection_";

  public static final String HIVE_LICENSE_FILE_NAME = "SimbaApacheHiveJDBCDriver.lic";
  public static final String HIVE_LICENSE_PRODUCT_NAME = "Simba Apache Hive JDBC Driver";
}
