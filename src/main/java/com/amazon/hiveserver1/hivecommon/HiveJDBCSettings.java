package com.amazon.hiveserver1.hivecommon;

/**
 * Plain mutable holder of connection settings with public fields and no validation.
 * resolveDefaultAuthMech reads m_hiveServerType and m_transportMode, so both should be set before
 * it is called.
 */
public class HiveJDBCSettings {
        
    public String m_host;
    public int m_port;
    public int m_timeout;
    public int m_rowsFetchedPerBlock;
    /**
     * A short, matching the short column-size constants in HiveCommonJDBC.
     */
    public short m_stringColumnSize;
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
    public String m_connDBType;
    public String m_Schema;

    public String m_delegationUID;
    public String m_platformDefaultUID;
    public String m_platformDelegationUIDPropertyKey;
    
    /**
     * Platform catalog to be pushed down.
     */
    public String m_platformCatalog;
    
    /**
     * Platform specific server version utils.
     */
    public IServerVersionUtils m_platformVersionUtils;
    
    // Hive server version.
    public IServerVersion m_serverVersion;
    
    public short m_decimalColumnScale;
    
    // For Switch Catalog and Schema for DSN Catalog property is being Used to set Schema on Connection
    public boolean m_switchCataANDSchema;
    
    //Setting for PreparedStatement.getMetaData
    public boolean 	m_preparedStmtGetMetadataLimitZero;
    
    public boolean m_dynamicServerDiscovery;
    /**
     * Host list for dynamic discovery, used together with m_dynamicServerDiscovery.
     */
    public String[] m_zooKeeperServers;
    public boolean  m_lowercaseColumnNameAliase;
    public boolean  m_pushdownCatalogFunctionFilters;
    /**
     * A null transport mode falls through to SASL_PLAIN_UID in resolveDefaultAuthMech.
     */
    public TransportMode m_transportMode;
    public String m_httpPath;

    // Allow selecting All Host names
    public boolean m_allowAllHostNames;

    public boolean m_optimizedInsert;
    
    public boolean m_stripCatalogName;
    
    public boolean m_supportTimeOnlyTimestamp;
}
