package com.amazon.hiveserver2.hivecommon;

/**
 * Helper class to hold the connection settings.
 */
public class HiveJDBCSettings {

  /////////////////////////////////////////////////////////////////////////////
  // The driver connection (mandatory) info / properties.
  /////////////////////////////////////////////////////////////////////////////
  public String m_host;
  public int m_port;
  public int m_timeout;
  public int m_rowsFetchedPerBlock;

  /** The max column size for string. */
  public short m_stringColumnSize;

  /**
   * Read by resolveDefaultAuthMech. HiveServer1 forces NOAUTH whatever the transport mode.
   */
  public HiveServerType m_hiveServerType;
  public AuthMech m_authMech;
  public String m_username;
  public String m_password;
  public String m_krbRealm;
  public boolean m_enableSSL;
  public String m_krbServiceName;
  public String m_krbHostFQDN;
  public String m_sslKeyStore;
  public String m_sslKeyStorePwd;
  public String m_sslTrustStore;
  public String m_sslTrustStorePwd;
  public boolean m_allowSelfSigned;
  public boolean m_certNamesMismatch;
  public boolean m_useNativeQuery;

  /** The type of DB being connected to. */
  public String m_connDBType;

  /** The overriding schema. */
  public String m_Schema;

  /** The delegation user id */
  public String m_delegationUID;

  /////////////////////////////////////////////////////////////////////////////
  // Generic Hive specific settings.
  /////////////////////////////////////////////////////////////////////////////

  /** The default service user to be used. */
  public String m_platformDefaultUID;

  /** The delegation user id key for Hive.*/
  public String m_platformDelegationUIDPropertyKey;

  /** The (default) catalog used for querying.*/
  public String m_platformCatalog;

  /** The Platform version utility.*/
  public IServerVersionUtils m_platformVersionUtils;

  /** The detected version of the server. */
  public IServerVersion m_serverVersion;

  /**
   * The value of the decimal column scale in the ResultSetMetaData returned by the driver after the execution of a
   * query.
   */
  public short m_decimalColumnScale;

  /**
   * Flag to switch Catalog and Schema with itself for 3-part qualified name workaround.
   */
  public boolean m_switchCataANDSchema;

  /**
   * Holds no value until something assigns it, so it starts at false.
   */
  public boolean m_preparedStmtGetMetadataLimitZero;

  /** Use dynamic server discovery. */
  public boolean m_dynamicServerDiscovery;

  /** zooKeeper namespace and servers. */
  public String[] m_zooKeeperServers;

  public boolean m_lowercaseColumnNameAliase;
  public boolean m_pushdownCatalogFunctionFilters;
  /**
   * Chooses the default AuthMech: BINARY gives NOAUTH, HTTP gives UIDPWD, and SASL or null gives
   * SASL_PLAIN_UID.
   */
  public TransportMode m_transportMode;
  public String m_httpPath;
  public boolean m_allowAllHostNames ;

  /** Whether to use the optimized insert when generating the insert queries. */
  public boolean m_optimizedInsert;

  /** Strip the catalog name */
  public boolean m_stripCatalogName;

  /** Whether the server supports the time only format of timestamp.**/
  public boolean m_supportTimeOnlyTimestamp = false;
}
