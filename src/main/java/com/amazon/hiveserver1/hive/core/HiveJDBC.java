package com.amazon.hiveserver1.hive.core;

/**
 * HiveJDBC class contains constants widely used between all classes in this
 * project or contain default values for the driver.
 */
public class HiveJDBC
{
    /** Name for the component for each logger created in Hive JDBC Driver. */
    public static final String HIVE_COMPONENT_NAME = "HiveJDBCDriver";

    /** The catalog of the Hive data source */
    public static final String HIVE_CATALOG = "Hive";

    /** The Value that gets returned for the Connection Property HS2_DATABASE_PRODUCT_NAME */
    public static final String CONN_DB_HIVE_VALUE = "Hive";

    /** The Value that gets returned for the Connection Property HiveServerType */
    public static final String HIVE_SERVER1_TYPE_VALUE = "1";

    /** The sub-protocol for the connection URL to Hive1. */
    public static final String HIVE1_SUBPROTOCAL_NAME = "hive";

    /** The sub-protocol for the connection URL to Hive2. */
    public static final String HIVE2_SUBPROTOCAL_NAME = "hive2";

    /** Default socket timeout in milliseconds */
    public static final int HIVE_DEFAULT_SOCKET_TIMEOUT = 30000;

    /** Default username for the connection. */
    public static final String HIVE_DEFAULT_UID_NAME = "hive";

    /**
     * Default UID property key for the connection. This is driver vendor specific.
     */
    public static final String HIVE_DEFAULT_UID_PROPERTY_KEY = "hive.server2.proxy.user";

    /** Schema verses Catalog defaults switch */
    public static final String CATALOG_SCHEMA_SWITCH_DEFAULT = "1";

    /**
     * The base name for Hive JDBC Driver logging.
     */
    public static final String HIVE_LOG_NAME = "HiveJDBC_driver";

    /** Connection log prefix name for each connection next connection ID will be added to the end. */
    public static final String HIVE_LOG_PREFIX_NAME = "HiveJDBC_connection_";

    /** Product specific Driver settings: license file name */
    public static final String HIVE_LICENSE_FILE_NAME = "SimbaApacheHiveJDBCDriver.lic";

    /** License product name */
    public static final String HIVE_LICENSE_PRODUCT_NAME = "Simba Apache Hive JDBC Driver";
}
