package com.amazon.hiveserver2.hivecommon.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIConnection;
import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingResponseMap;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.dsi.exceptions.IncorrectTypeException;
import com.amazon.hiveserver2.hivecommon.AuthMech;
import com.amazon.hiveserver2.hivecommon.BrandingPreferences;
import com.amazon.hiveserver2.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.HiveServerType;
import com.amazon.hiveserver2.hivecommon.TransportMode;
import com.amazon.hiveserver2.hivecommon.api.IHiveClient;
import com.amazon.hiveserver2.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.jdbc.common.CommonCoreUtils;
import com.amazon.hiveserver2.jdbc.common.ProductInfoHandler;
import com.amazon.hiveserver2.jdbc.common.SConnection;
import com.amazon.hiveserver2.jdbc.common.SDatabaseMetaData;
import com.amazon.hiveserver2.jdbc.utils.ParseQueryUtils;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.Warning;
import com.amazon.hiveserver2.support.WarningCode;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HiveJDBC implementation of DSIConnection.
 */
public abstract class HiveJDBCCommonConnection extends DSIConnection {
  // Static connection counter.
  protected static int s_connectionID = 0;

  // Logger object.
  protected ILogger m_log;

  // HiveJDBC connection settings.
  protected HiveJDBCSettings m_settings;

  // The Hive client.
  protected IHiveClient m_hiveClient;

  // Thread pool for executing hive client in a separate thread.
  private ExecutorService m_threadPool;

  // The connection request map.
  private ConnSettingRequestMap m_requestMap;

  // Bool to signify the auth mech was explicitly set by the user
  // and the validation of previously set parameters should take place
  private boolean m_authMechSpecifiedByUser = false;

  // transport mode setting specified by the user
  private boolean m_transportModeSpecifiedByUser = false;

  // Boolean indicating whether or not to use SASL transport
  private boolean m_useSasl = true;

  // Map to track what settings have been defined.
  protected Map<String, Boolean> m_definedSettings = new TreeMap<String, Boolean>(
  // Case insensitive map.
      String.CASE_INSENSITIVE_ORDER);

  /**
   * Constructor. Increments connection ID.
   */
  protected HiveJDBCCommonConnection(IEnvironment environment) throws ErrorException {
    // The counter is static and not synchronized, and it is incremented once for each connection
    // object created.
    super(environment);
    s_connectionID++;
    // This runs inside the constructor, before any connect call. A failure here aborts
    // construction with CONN_DEFAULT_PROP_SETTING_ERR.
    setDefaultProperties();
    // Thread pool for running hive client calls.
    m_threadPool = Executors.newCachedThreadPool();
  }

  /**
   * Close the connection and release all its resources.
   */
  @Override
  public void close() {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    // shutdown lets queued client tasks finish but accepts no new ones. The Hive session itself is
    // closed in disconnect, not here.
    m_threadPool.shutdown();
  }

  /**
   * Connect to the server using the specified connection setting map.
   */
  @Override
  public void connect(ConnSettingRequestMap requestMap) throws ErrorException {
    // The request map is saved before parsing so that statements created later get the same map.
    CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), requestMap,
        BrandingPreferences.defaultDriverMajorVersion, BrandingPreferences.defaultDriverMinorVersion,
        BrandingPreferences.defaultDriverHotFixVersion, BrandingPreferences.defaultDriverBuildNumber);
    // Store the request map for statements created later.
    this.m_requestMap = requestMap;
    // Parse the settings.
    m_settings = new HiveJDBCSettings();
    // Just initialize the default when deriving.
    setImplementationDefaultSettings();

    // Host is marked up front because the zk branch never reads it. Marking it here keeps a Host
    // key from being sent to the server as a session setting.
    m_definedSettings.put("Host", true);
    m_settings.m_connDBType = getRequiredSetting("DatabaseType", requestMap).getString();
    m_definedSettings.put("DatabaseType", true);

    // Initialize default settings.
    m_settings.m_port = 10000;
    m_settings.m_timeout = 0;
    m_settings.m_rowsFetchedPerBlock = 10000;
    m_settings.m_stringColumnSize = HiveCommonJDBC.VARCHAR_DEFAULT_COLUMN_SIZE;
    m_settings.m_authMech = AuthMech.NOAUTH;
    m_settings.m_useNativeQuery = false;
    m_settings.m_decimalColumnScale = 10;
    m_settings.m_switchCataANDSchema = BrandingPreferences.defaultCatalogSchemaSwitch;
    m_settings.m_preparedStmtGetMetadataLimitZero = false;
    m_settings.m_lowercaseColumnNameAliase = true;
    m_settings.m_enableSSL = false;
    m_settings.m_pushdownCatalogFunctionFilters = true;

    // Verify that the current running driver is licensed.
    getProductInfoHandler().validateLicense();

    m_settings.m_optimizedInsert = false;
    m_definedSettings.put("OptimizedInsert", true);
    m_settings.m_stripCatalogName = true; // default true
    m_settings.m_supportTimeOnlyTimestamp = true;

    /* Check if dynamic service discovery is configured for the connection. zk - zookeper namespace */
    Variant zkSetting = getOptionalSetting("zk", requestMap);
    // zk is marked even when it is absent, so it is never forwarded as a server setting.
    m_definedSettings.put("zk", true);

    if (null != zkSetting) {
      /* We have zk namespace. Dynamic service discovery is configured.
       * The zk servers are stored in the settings.
       */
      m_settings.m_dynamicServerDiscovery = true;

      // Get zk namespace value.
      String  zkServers = zkSetting.getString();

      // Set HS server type to 2 for zookeeper.
      m_settings.m_hiveServerType = HiveServerType.HiveServer2;
      m_definedSettings.put("HiveServerType", true);

      // Set Zookeeper servers.
      try {
          // We have a single zk server or a comma seperated list of zk servers.
          String[] servers = zkServers.split(",");
          m_settings.m_zooKeeperServers = servers;
      } catch (Exception e) {
          ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
              HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(), e.getMessage());
          errorException.initCause(e);
          throw errorException;
      }

    } else {
        /* Dynamic server discovery is not configured. */
        m_settings.m_dynamicServerDiscovery = false;

        // Set host.
        m_settings.m_host = getRequiredSetting("Host", requestMap).getString();

        // Set port.
        Variant portSetting = getRequiredSetting("Port", requestMap);
        m_definedSettings.put("Port", true);

        // Set HS server type.
        Variant hiveServerTypeSetting = getRequiredSetting("HiveServerType", requestMap);
        m_definedSettings.put("HiveServerType", true);

        try {
          // Convert to int in case user defined only int values on port and hive server type.
          m_settings.m_port = portSetting.getInt();
          // Only 1 and 2 are mapped. Any other integer leaves m_hiveServerType at its earlier
          // value without an error. A value that is not an integer is reported as a server type
          // error, even when it is the port that failed to convert.
          if (1 == hiveServerTypeSetting.getInt()) {
              m_settings.m_hiveServerType = HiveServerType.HiveServer1;
          } else if (2 == hiveServerTypeSetting.getInt()) {
              m_settings.m_hiveServerType = HiveServerType.HiveServer2;
          }
        } catch (Exception e) {
            ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR.name(), e.getMessage());
            errorException.initCause(e);
            throw errorException;
        }
    }
    // Standardized here so it doesn't have to be done on a per driver basis
    Variant sslSetting = getOptionalSetting("ssl" , requestMap);
    m_definedSettings.put("ssl", true);
    if (sslSetting != null) {
      try{
        // Any integer other than 1 turns SSL off. Only a value that is not an integer raises an
        // error. The AuthMech *_SSL values below can still turn SSL on afterwards.
        m_settings.m_enableSSL = sslSetting.getInt() == 1;
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
            new String[] { "ssl", sslSetting.getString(), "0 , 1" });
        errorException.initCause(e);
        throw errorException;
      }
    }
    // Only check the transportMode parameter if the platformVersionUtils for the
    // current platform supports multiple HS2 endpoints
    if (m_settings.m_platformVersionUtils.usesTransportMode()) {
      Variant transportModeSetting = getOptionalSetting("transportMode", requestMap);
      m_definedSettings.put("transportMode", true);
      if (transportModeSetting != null) {
        try {
          String transportModeName = transportModeSetting.getString();
          // This is set before the mode is checked and is cleared again if the value is rejected.
          // After this block it is true only for an accepted http, binary or sasl value.
          m_transportModeSpecifiedByUser = true;

          // Sets the transportMode setting only if the parameter is
          // valid for the current hive server version
          if (transportModeName.equalsIgnoreCase("http") &&
              m_settings.m_platformVersionUtils.supportsHttpTransportMode(m_settings.m_serverVersion)) {
            m_settings.m_transportMode = TransportMode.HTTP;
          } else if(transportModeName.equalsIgnoreCase("binary")) {
            m_settings.m_transportMode= TransportMode.BINARY;
          } else if (transportModeName.equalsIgnoreCase("sasl")) {
            m_settings.m_transportMode = TransportMode.SASL;
          } else {
            // An unknown mode falls back to SASL with a warning instead of an error. Because it no
            // longer counts as user-specified, AuthMech is later allowed to infer BINARY.
            m_settings.m_transportMode = TransportMode.SASL;
            m_transportModeSpecifiedByUser = false;
            if (null != getWarningListener()) {
              getWarningListener().postWarning(
                new Warning(
                  WarningCode.GENERAL_WARNING,
                  HiveCommonJDBC.HIVE_ERROR,
                  HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR.name(),
                  new String[] { transportModeSetting.getString() }
                )
              );
            }
          }
        } catch (Exception e) {
          m_settings.m_transportMode = TransportMode.SASL;
          m_transportModeSpecifiedByUser = false;
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
              new Warning(
                WarningCode.GENERAL_WARNING,
                HiveCommonJDBC.HIVE_ERROR,
                HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR.name(),
                new String[] {transportModeSetting.getString()}
              )
            );
          }
        }
      } else {
        // Only want to use SASL as a default
        m_settings.m_transportMode = TransportMode.SASL;
      }
    } else {
      // Without transport modes, default to SASL and read the UseSasl flag.
      m_settings.m_transportMode = TransportMode.SASL;
      Variant useSaslSetting = getOptionalSetting("UseSasl", requestMap);
      m_definedSettings.put("UseSasl", true);
      if (null != useSaslSetting) {
        try {
          // Any integer other than 1 means no SASL. This flag only matters later when AuthMech is
          // UIDPWD and no transport mode was given.
          m_useSasl = useSaslSetting.getInt() == 1;
        } catch (Exception e) {
          ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
              HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
              new String[] { "UseSasl", useSaslSetting.getString(), "0 , 1" });
          errorException.initCause(e);
          throw errorException;
        }
      }
    }

    // httpPath is read, and marked as defined, only in HTTP mode. In any other mode an httpPath
    // key is forwarded to the server as a session setting.
    if (TransportMode.HTTP == m_settings.m_transportMode) {
      Variant httpPathSetting = getOptionalSetting("httpPath", requestMap);
      m_definedSettings.put("httpPath", true);
      if (httpPathSetting != null) {
        m_settings.m_httpPath = httpPathSetting.getString();
      }
    }

    m_settings.m_allowAllHostNames = false;
    Variant allowAllHostNamesSetting = getOptionalSetting("AllowAllHostNames", requestMap);
    m_definedSettings.put("AllowAllHostNames", true);
    if (null != allowAllHostNamesSetting) {
      int i;
      try {
       i = allowAllHostNamesSetting.getInt();
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
            new String[] { "AllowAllHostNames", allowAllHostNamesSetting.getString(), "0 , 1" });
        errorException.initCause(e);
        throw errorException;
      }

      // Unlike most flags here, values other than 0 and 1 are rejected with an error instead of
      // being treated as false.
      if ( i ==0 || i == 1){
        m_settings.m_allowAllHostNames = i == 1;
      } else {
        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
            new String[] { "AllowAllHostNames", allowAllHostNamesSetting.getString(), "0 , 1" });
      }
    }

    // AuthMech
    Variant authMechSetting = getOptionalSetting("AuthMech", requestMap);
    m_definedSettings.put("AuthMech", true);
    if (null != authMechSetting) {
      try {
        int i = authMechSetting.getInt();
        // The integer is the ordinal of AuthMech. An index outside the range is ignored without a
        // warning, and the authMech stays at the NOAUTH default from above.
        if (i < AuthMech.values().length && i >= 0) {
          m_settings.m_authMech = AuthMech.values()[i];
          m_authMechSpecifiedByUser = true;

          // These are overriding authmech to simplify the authmech-transportMode combination
          // And enable ssl within the transportMode structure
          if (AuthMech.NOAUTH_SSL == m_settings.m_authMech) {
            m_settings.m_authMech = AuthMech.NOAUTH;
            m_settings.m_transportMode = TransportMode.BINARY;
            m_settings.m_enableSSL = true;
          } else if (AuthMech.SASL_PLAIN_UIDPWD_SSL == m_settings.m_authMech) {
            m_settings.m_authMech = AuthMech.UIDPWD;
            m_settings.m_transportMode = TransportMode.SASL;
            m_settings.m_enableSSL = true;
          }

          // HTTP mode allows only UIDPWD. Any other mech is replaced with a warning, and it then
          // counts as a default, so UID and PWD become optional.
          if (TransportMode.HTTP == m_settings.m_transportMode && AuthMech.UIDPWD != m_settings.m_authMech) {
            if (null != getWarningListener()) {
              getWarningListener().postWarning(
                new Warning(
                  WarningCode.GENERAL_WARNING,
                  HiveCommonJDBC.HIVE_ERROR,
                  HiveJDBCMessageKey.CONN_INVALID_AUTH_MECH_ERROR.name(),
                  new String[] { m_settings.m_authMech.toString() }
                )
              );
            }
            m_settings.m_authMech = AuthMech.UIDPWD;
            m_authMechSpecifiedByUser = false;
            if (null != getWarningListener()) {
              getWarningListener().postWarning(
                new Warning(
                  WarningCode.GENERAL_WARNING,
                  HiveCommonJDBC.HIVE_ERROR,
                  HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                  new String[] {m_settings.m_authMech.toString()}
                )
              );
            }
          }

          // When the user gave the transport mode, the mode stays and the mech gives way.
          // Otherwise the mech drives the mode, as below.
          if (m_transportModeSpecifiedByUser) {
            // If a transportMode is specified by the user, then
            // validate if the authMech value is valid for the transportMode specified
            if(!isAuthMechValid(m_settings)) {
              m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
              m_authMechSpecifiedByUser = false;
              // Resolving the default authMech
              if (null != getWarningListener()) {
                getWarningListener().postWarning(
                  new Warning(
                    WarningCode.GENERAL_WARNING,
                    HiveCommonJDBC.HIVE_ERROR,
                    HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
                    new String [] { m_settings.m_authMech.toString() }
                  )
                );
              }
            }
          } else {
            // For backwards compatibility, I need to set the transport mode
            // according to what I can infer from the auth mech value
            // If there is no transport mode parameter
            // we need to default the transport mode to:
            // - NOSASL, if there is no auth mech
            // - NOSASL, if Uid/Pw, but useSasl=0
            if (AuthMech.NOAUTH == m_settings.m_authMech ||
                (AuthMech.UIDPWD == m_settings.m_authMech && !m_useSasl)) {
              m_settings.m_transportMode = TransportMode.BINARY;
            }
          }
        }
      } catch (Exception e) {
        m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
        m_authMechSpecifiedByUser = false;
        if (null != getWarningListener()) {
         getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
            new String [] { m_settings.m_authMech.toString() }
          )
         );
        }
      }
    } else {
      // With no AuthMech given, the platform default is resolved from the settings gathered so
      // far. That means it sees the final transport mode and SSL flag.
      m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
      m_authMechSpecifiedByUser = false;
      if (null != getWarningListener()) {
        getWarningListener().postWarning(
        new Warning(
          WarningCode.GENERAL_WARNING,
          HiveCommonJDBC.HIVE_ERROR,
          HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
          new String[] {m_settings.m_authMech.toString()}
        )
        );
      }
      // For backwards compatibility, I need to set the transport mode
      // according to what I can infer from the auth mech value
      // When there is no transport mode parameter
      // Defaulting to NOSASL if there is no auth mech
      if (AuthMech.NOAUTH == m_settings.m_authMech) {
        m_settings.m_transportMode = TransportMode.BINARY;
      }
    }

    // Schema
    Variant schemaSetting = getOptionalSetting("ConnSchema", requestMap);
    m_definedSettings.put("ConnSchema", true);
    // The literal string "NULL" is treated the same as a missing schema, and both fall back to
    // "default" with a warning.
    if (null != schemaSetting && !schemaSetting.getString().equals("NULL")) {
      m_settings.m_Schema = schemaSetting.getString();
    } else {
      m_settings.m_Schema = "default";
      if (null != getWarningListener()) {
        getWarningListener().postWarning(
        new Warning(
          WarningCode.GENERAL_WARNING,
          HiveCommonJDBC.HIVE_ERROR,
          HiveJDBCMessageKey.CONN_DEFAULT_PROP_ERR_SCHEMA_NAME_NOT_DEFINED.name()
        )
        );
      }
    }

    // Kerberos related settings
    Variant krbHostFqdnSetting = getOptionalSetting("KrbHostFQDN", requestMap);
    m_definedSettings.put("KrbHostFQDN", true);
    if (null != krbHostFqdnSetting) {
      m_settings.m_krbHostFQDN = krbHostFqdnSetting.getString();
      // Without dynamic service discovery, "_HOST" stands for the configured host.
      if (!m_settings.m_dynamicServerDiscovery && m_settings.m_krbHostFQDN.equals("_HOST")) {
        m_settings.m_krbHostFQDN = m_settings.m_host;
      }
    }

    Variant krbRealmSetting = getOptionalSetting("KrbRealm", requestMap);
    m_definedSettings.put("KrbRealm", true);
    if (null != krbRealmSetting) {
      m_settings.m_krbRealm = krbRealmSetting.getString();
    }

    Variant krbServiceNameSetting = getOptionalSetting("KrbServiceName", requestMap);
    m_definedSettings.put("KrbServiceName", true);
    if (null != krbServiceNameSetting) {
      m_settings.m_krbServiceName = krbServiceNameSetting.getString();
    }

    // Check for Username and Password.
    m_settings.m_username = null;
    m_settings.m_password = null;

    // UID
    m_definedSettings.put("UID", true);
    // UID is needed for both SASL_PLAIN_UID and UIDPWD. It is required only when the user chose
    // the mech. When the mech was defaulted or replaced, a missing or empty UID becomes
    // "anonymous".
    if (AuthMech.SASL_PLAIN_UID == m_settings.m_authMech || AuthMech.UIDPWD == m_settings.m_authMech) {
      if (m_authMechSpecifiedByUser) {
        // If the authMech is explicitly set, the uid parameter is required
        Variant uidSetting = getRequiredSetting("UID", requestMap);
        m_settings.m_username = uidSetting.getString();
      } else {
        // Uid parameter is now optional with the username defaulting to "anonymous" if no val is found
        Variant uidOptionalSetting = getOptionalSetting("UID", requestMap);
        if (uidOptionalSetting != null) {
          m_settings.m_username = uidOptionalSetting.getString();
        }
        if (m_settings.m_username == null || m_settings.m_username.length() == 0) {
          m_settings.m_username = "anonymous";
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
            new Warning(
              WarningCode.GENERAL_WARNING,
              HiveCommonJDBC.HIVE_ERROR,
              HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET.name(),
              new String[] { "UID", "anonymous" }
            )
            );
          }
        }
      }
    }

    // PWD
    m_definedSettings.put("PWD", true);
    // PWD is read only for UIDPWD. SASL_PLAIN_UID never fills m_password.
    if (AuthMech.UIDPWD == m_settings.m_authMech) {
      if (m_authMechSpecifiedByUser) {
        // If the authMech is explicitly set, the pwd parameter is required
        Variant pwdSetting = getRequiredSetting("PWD", requestMap);
        m_settings.m_password = pwdSetting.getString();
      } else {
        // Pwd parameter is now optional with password defaulting to "anonymous" if no val is found
        Variant pwdOptionalSetting = getOptionalSetting("PWD", requestMap);
        if (pwdOptionalSetting != null) {
          m_settings.m_password = pwdOptionalSetting.getString();
        }
        if (m_settings.m_password == null || m_settings.m_password.length() == 0) {
          m_settings.m_password = "anonymous";
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
              new Warning(
                WarningCode.GENERAL_WARNING,
                HiveCommonJDBC.HIVE_ERROR,
                HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET.name(),
                new String[] { "PWD", "anonymous" }
              )
            );
          }
        }
      }
    }
    // These keys are marked even when SSL is off, so they are never forwarded as session settings.
    m_definedSettings.put("SSLKeyStore", true);
    m_definedSettings.put("SSLKeyStorePwd", true);
    m_definedSettings.put("SSLTrustStore", true);
    m_definedSettings.put("SSLTrustStorePwd", true);
    m_definedSettings.put("AllowSelfSignedCerts", true);
    m_definedSettings.put("CAIssuedCertNamesMismatch", true);

    // All SSL sub-settings are read only when SSL ended up enabled after the ssl key and the
    // AuthMech *_SSL handling.
    if (m_settings.m_enableSSL) {

      // Initialize keystore path if available. If no keystore is sent, the JVM will use the default keystore.
      Variant sslKeyStoreSetting = getOptionalSetting("SSLKeyStore", requestMap);

      if (null != sslKeyStoreSetting) {
        m_settings.m_sslKeyStore = sslKeyStoreSetting.getString();
      }

      // Initialize keystore password if available. If no keystore password is sent, the JVM will assume
      // it is an invalid keystore file and fail to load the file
      Variant sslKeyStorePwdSetting = getOptionalSetting("SSLKeyStorePwd", requestMap);

      if (null != sslKeyStorePwdSetting) {
        m_settings.m_sslKeyStorePwd = sslKeyStorePwdSetting.getString();
      }

      // Initialize trust store path if available. If no store is sent, the JVM will use the default truststore.
      Variant sslTrustStoreSetting = getOptionalSetting("SSLTrustStore", requestMap);

      if (null != sslTrustStoreSetting) {
        m_settings.m_sslTrustStore = sslTrustStoreSetting.getString();
      }

      // Initialize trust store password if available. If no trust store password is sent, the JVM will assume
      // it is an invalid keystore file and fail to load the file
      Variant sslTrustStorePwdSetting = getOptionalSetting("SSLTrustStorePwd", requestMap);

      if (null != sslTrustStorePwdSetting) {
        m_settings.m_sslTrustStorePwd = sslTrustStorePwdSetting.getString();
      }

      // Set AllowSelfSignedCerts (boolean flag set to allow self-signed certificates).
      m_settings.m_allowSelfSigned = false;
      Variant allowSelfSignedSetting = getOptionalSetting("AllowSelfSignedCerts", requestMap);
      if (null != allowSelfSignedSetting) {
        try {
          // Any integer other than 1 means false. A non-integer value is an error.
          m_settings.m_allowSelfSigned = allowSelfSignedSetting.getInt() == 1;
        } catch (Exception e) {
          ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
              HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
              new String[] { "AllowSelfSignedCerts", allowSelfSignedSetting.getString(), "0 , 1" });
          errorException.initCause(e);
          throw errorException;
        }
      }

      // Set CAIssuedCertNamesMismatch (boolean flag set to allow CA-issued server certificate
      // names that do not exactly match the host names).
      m_settings.m_certNamesMismatch = false;
      Variant certNamesMismatchSetting = getOptionalSetting("CAIssuedCertNamesMismatch", requestMap);
      if (null != certNamesMismatchSetting) {
        try {
          m_settings.m_certNamesMismatch = certNamesMismatchSetting.getInt() == 1;
        } catch (Exception e) {
          ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
              HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
              new String[] {"CAIssuedCertNamesMismatch", certNamesMismatchSetting.getString(), "0 , 1" });
          errorException.initCause(e);
          throw errorException;
        }
      }
    }

    Variant useNativeQuerySetting = getOptionalSetting("UseNativeQuery", requestMap);
    m_definedSettings.put("UseNativeQuery", true);
    if (null != useNativeQuerySetting) {
      try {
        m_settings.m_useNativeQuery = useNativeQuerySetting.getInt() == 1;
      } catch (Exception e) {
         ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_NATIVEMODE_ERR.name(),
            e.getMessage());
         errorException.initCause(e);
         throw errorException;
      }
    }

    Variant delegationUidSetting = getOptionalSetting("DelegationUID", requestMap);
    m_definedSettings.put("DelegationUID", true);
    if (null != delegationUidSetting) {
      try {
        m_settings.m_delegationUID = delegationUidSetting.getString();
      } catch (Exception e) {
         ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_DELEGATIONUID_ERR.name(),
            e.getMessage());
         errorException.initCause(e);
         throw errorException;
      }
    }

    // If the user supplied string column size is not in (0, 32767], the default is used.
    Variant stringColumnLengthSetting = getOptionalSetting("DefaultStringColumnLength", requestMap);
    m_definedSettings.put("DefaultStringColumnLength", true);
    if (null != stringColumnLengthSetting) {
      try {
        m_settings.m_stringColumnSize = stringColumnLengthSetting.getShort();
        // The value is read as a short, so it cannot be above 32767. In practice only values of 0
        // or less fall back to 255.
        if (m_settings.m_stringColumnSize <= 0 || m_settings.m_stringColumnSize > HiveCommonJDBC.VARCHAR_MAX_COLUMN_SIZE) {
          m_settings.m_stringColumnSize = HiveCommonJDBC.VARCHAR_DEFAULT_COLUMN_SIZE;
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
            new Warning(
              WarningCode.GENERAL_WARNING,
              HiveCommonJDBC.HIVE_ERROR,
              HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR.name(),
              new String[] { "Column size value is invalid." }
            )
            );
          }
        }
      } catch (Exception e) {
        m_settings.m_stringColumnSize = HiveCommonJDBC.VARCHAR_DEFAULT_COLUMN_SIZE;
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR.name(),
            new String[] { "Column size data type is invalid." }
          )
          );
        }
      }
    }

    // Driver specific defaults come first, so that a SocketTimeOut given below overrides them.
    setDriverSpecificSettings();

    Variant socketTimeoutSetting = getOptionalSetting("SocketTimeOut", requestMap);
    m_definedSettings.put("SocketTimeOut", true);
    if (null != socketTimeoutSetting) {
      try {
        // The value is given in seconds and stored in milliseconds. For example, 30 becomes 30000.
        // A negative result is reset to 0, and a bad type gives a warning, not an error.
        m_settings.m_timeout = socketTimeoutSetting.getInt() * 1000;
        if (m_settings.m_timeout < 0) {
          m_settings.m_timeout = 0;
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
            new Warning(
              WarningCode.GENERAL_WARNING,
              HiveCommonJDBC.HIVE_ERROR,
              HiveJDBCMessageKey.CONN_SOCKETTIMEOUT_ERR.name(),
              new String[] { "Timeout value cannot be negative." }
            )
            );
          }
        }
      } catch (Exception e) {
        m_settings.m_timeout = 0;
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_SOCKETTIMEOUT_ERR.name(),
            new String[] { "Timeout value must be an integer." }
          )
          );
        }
      }
    }

    Variant rowsFetchedSetting = getOptionalSetting("RowsFetchedPerBlock", requestMap);
    m_definedSettings.put("RowsFetchedPerBlock", true);
    if (null != rowsFetchedSetting) {
      try {
        m_settings.m_rowsFetchedPerBlock = rowsFetchedSetting.getInt();
        // Zero passes this check. Only negative values and non-integers fall back to 10000.
        if (m_settings.m_rowsFetchedPerBlock < 0) {
          m_settings.m_rowsFetchedPerBlock = 10000;
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
            new Warning(
              WarningCode.GENERAL_WARNING,
              HiveCommonJDBC.HIVE_ERROR,
              HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR.name(),
              new String[] { "Value of RowsFetchedPerBlock cannot be negative." }
            )
            );
          }
        }
      } catch (Exception e) {
        m_settings.m_rowsFetchedPerBlock = 10000;
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR.name(),
            new String[] { "Value of RowsFetchedPerBlock must be an integer." }
          )
          );
        }
      }
    }

    // Decimal column scale.
    Variant decimalScaleSetting = getOptionalSetting("DecimalColumnScale", requestMap);
    m_definedSettings.put("DecimalColumnScale", true);
    if (null != decimalScaleSetting) {
      try {
        m_settings.m_decimalColumnScale = decimalScaleSetting.getShort();
        // The allowed range is 0 to 38 inclusive. Anything else falls back to 10 with a warning.
        if (m_settings.m_decimalColumnScale < 0 || m_settings.m_decimalColumnScale > 38) {
          m_settings.m_decimalColumnScale = 10;
          if (null != getWarningListener()) {
            getWarningListener().postWarning(
            new Warning(
              WarningCode.GENERAL_WARNING,
              HiveCommonJDBC.HIVE_ERROR,
              HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR.name(),
              new String[] { "Value of Decimal Column Scale must be less than 38 and greater or equal to 0." }
            )
            );
          }
        }
      } catch (Exception e) {
        m_settings.m_decimalColumnScale = 10;
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR.name(),
            new String[] { "Value of Decimal Column Scale must be an integer." }
          )
          );
        }
      }
    }

    Variant catalogSchemaSwitchSetting = getOptionalSetting("CatalogSchemaSwitch", requestMap);
    m_definedSettings.put("CatalogSchemaSwitch", true);
    if (null != catalogSchemaSwitchSetting) {
      try {
        m_settings.m_switchCataANDSchema = (1 == catalogSchemaSwitchSetting.getInt());
      } catch (IncorrectTypeException e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_TYPE_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      }
    }

    Variant preparedMetaLimitSetting = getOptionalSetting("PreparedMetaLimitZero", requestMap);
    m_definedSettings.put("PreparedMetaLimitZero", true);
    if (null != preparedMetaLimitSetting) {
      try {
        if (preparedMetaLimitSetting.getInt() == 1) {
          m_settings.m_preparedStmtGetMetadataLimitZero = true;
        } else {
          m_settings.m_preparedStmtGetMetadataLimitZero = false;
        }
      } catch (IncorrectTypeException e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_TYPE_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      }
    }

    Variant lowerCaseSetting = getOptionalSetting("LowerCaseResultSetColumnName", requestMap);
    m_definedSettings.put("LowerCaseResultSetColumnName", true);
    if (null != lowerCaseSetting) {
      try {
        if (lowerCaseSetting.getInt() == 1) {
          m_settings.m_lowercaseColumnNameAliase = true;
        } else {
          m_settings.m_lowercaseColumnNameAliase = false;
        }
      } catch (Exception e) {
        m_settings.m_lowercaseColumnNameAliase = true;
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_LOWERCASE_COLUMNNAME_ALIASE_ERROR.name())
          );
        }
      }
    }

    Variant pushdownSetting = getOptionalSetting("PushdownCatalogFunctionFilters", requestMap);
    m_definedSettings.put("PushdownCatalogFunctionFilters", true);
    if (null != pushdownSetting) {
      try {
        if (pushdownSetting.getInt() == 1) {
          m_settings.m_pushdownCatalogFunctionFilters = true;
        } else {
          m_settings.m_pushdownCatalogFunctionFilters = false;
        }
      } catch (Exception e) {
        m_settings.m_pushdownCatalogFunctionFilters = true;
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            HiveJDBCMessageKey.CONN_PUSHDOWN_CATALOG_FUNCTION_FILTERS_ERROR.name())
          );
        }
      }
    }

    Variant stripCatalogSetting = getOptionalSetting("StripCatalogName", requestMap);
    m_definedSettings.put("StripCatalogName", true);
    if (null != stripCatalogSetting) {
      try {
        // StripCatalogName=0 takes effect only when native query mode is off. UseNativeQuery must
        // therefore be parsed before this point.
        if (0 == stripCatalogSetting.getInt() && !m_settings.m_useNativeQuery) {
          m_settings.m_stripCatalogName = false;
        }
      } catch (IncorrectTypeException e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_TYPE_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      }
    }
    // An active catalog/schema switch always turns off catalog stripping, whatever
    // StripCatalogName says.
    if (m_settings.m_switchCataANDSchema) {
      m_settings.m_stripCatalogName = false;
    }

    Variant supportTimeOnlySetting = getOptionalSetting("SupportTimeOnlyTimestamp", requestMap);
    m_definedSettings.put("SupportTimeOnlyTimestamp", true);
    if (null != supportTimeOnlySetting) {
      try {
        if (0 == supportTimeOnlySetting.getInt()) {
          m_settings.m_supportTimeOnlyTimestamp = false;
        }
      } catch (IncorrectTypeException e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_SUPPORT_TIME_ONLY_TIMESTAMP_TYPE_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_SUPPORT_TIME_ONLY_TIMESTAMP_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      }
    }

    // - Create the hive client.
    IHiveClientFactory clientFactory = ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getClientFactory();
    m_hiveClient = clientFactory.createClient(m_settings, m_log, getWarningListener());
    // If no socket timeout was given but one is set, recreate the client without a timeout.
    if (null == socketTimeoutSetting && 0 != m_settings.m_timeout) {
      m_hiveClient.closeSession();
      m_settings.m_timeout = 0;
      m_hiveClient = clientFactory.createClient(m_settings, m_log, getWarningListener());
    }

    // With dynamic discovery the Port key is never read, so it is marked only now. This keeps it
    // from being sent as a SET command, while it still counted as undefined for anything that ran
    // before this point.
    if (null != zkSetting) {
      // Port is not sent as a server side setting when dynamic discovery is configured.
      m_definedSettings.put("Port", true);
    }

    // Set the rest of the properties (or server side session configuration)
    TreeMap<String, String> properties = new TreeMap<String, String>();
    // Every request key that no step above marked in m_definedSettings becomes a server-side
    // session setting. The four logging and locale keys are left out here because they are never
    // marked. The lookup is case-insensitive, so "port" and "PORT" both count as the defined
    // "Port".
    Iterator<String> keysIterator = requestMap.getKeysIterator();
    while (keysIterator.hasNext()) {
      String key = keysIterator.next();
      // A key is only skipped if it was marked before this loop runs. Any new connection key
      // parsed above must also be put into m_definedSettings, or it will be sent to the server as
      // "SET key=value".
      if (!m_definedSettings.containsKey(key) && !key.equals("DriverLocale") && !key.equals("LogLevel")
          && !key.equals("LogPath") && !key.equals("LogNamespace")) {
        properties.put(key, requestMap.getProperty(key).getString());
      }
    }
    LogUtilities.logDebug(properties.toString(), m_log);
    Iterator<String> iterator = properties.keySet().iterator();
    // - Perform the rest of the configuration.
    while (iterator.hasNext()) {
      String key = iterator.next();
      // Each leftover property is sent as "SET key=value" in the sorted order of the TreeMap. For
      // example, hive.exec.parallel=true becomes "SET hive.exec.parallel=true".
      String command = "SET " + key + "=" + properties.get(key);
      try {
        m_hiveClient.executeUpdate(command, null);
      } catch (ErrorException e) {
        if (null != getWarningListener()) {
          getWarningListener().postWarning(
          new Warning(
            WarningCode.GENERAL_WARNING,
            HiveCommonJDBC.HIVE_ERROR,
            e.getMessageKeyOrText(),
            e.getMessageParams()
          )
          );
        }
      }
    }
  }

  // This function allows the deriving implementations to define their requirements for
  // the default settings.
  protected abstract void setImplementationDefaultSettings();

  /**
   * Gets product info handler for this configured connection.
   *
   * @return Product info.
   */
  protected abstract ProductInfoHandler getProductInfoHandler();

  /**
   * Convert the specified SQL statement to the drivers specific native one.
   */
  @Override
  public String toNativeSQL(String sql) {
    // Comments are removed only as far as the current server version allows comment hints. This
    // needs m_settings, so it can only be used after connect.
    LogUtilities.logFunctionEntrance(getConnectionLog(), sql);
    // remove comments based on the current server setting
    return ParseQueryUtils.parseCommentsOnSingleQuery(sql,
        m_settings.m_platformVersionUtils.supportsQueryCommentHints(m_settings.m_serverVersion));
  }

  /**
   * Create a new statement. We need to do this when there are multiple statements in flight.
   */
  @Override
  public IStatement createStatement() throws ErrorException {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    // Each statement receives the request map stored by the last connect. If connect has not run,
    // that map is null.
    return new HiveJDBCStatement(this, m_requestMap);
  }

  /**
   * Close the current connection.
   */
  @Override
  public void disconnect() throws ErrorException {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    // Before connect, or if client creation failed, there is no client, and disconnect does
    // nothing.
    if (null != m_hiveClient) {
      m_hiveClient.closeSession();
    }
  }

  /**
   * Update the connection with the specified map.
   */
  @Override
  public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap map)
      throws ErrorException {
    LogUtilities.logFunctionEntrance(getConnectionLog());
    // A fresh settings object is filled here. It is separate from m_settings, so the live
    // connection is not changed by this parse.
    HiveJDBCSettings settings = new HiveJDBCSettings();
    ConnSettingResponseMap response = new ConnSettingResponseMap();

    Variant authMechSetting = getOptionalSetting("AuthMech", map);
    if (null != authMechSetting) {
      try {
        // An out-of-range ordinal is ignored, but a non-integer value is an error. This differs
        // from connect, which falls back to a default.
        if (authMechSetting.getInt() < AuthMech.values().length && authMechSetting.getInt() >= 0) {
          settings.m_authMech = AuthMech.values()[authMechSetting.getInt()];
        }
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_CONF_ERROR.toString(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      }
    }

    Variant hiveServerTypeSetting = getOptionalSetting("HiveServerType", map);
    if (null != hiveServerTypeSetting) {
      try {
        if (1 == hiveServerTypeSetting.getInt()) {
          settings.m_hiveServerType = HiveServerType.HiveServer1;
        } else if (2 == hiveServerTypeSetting.getInt()) {
          settings.m_hiveServerType = HiveServerType.HiveServer2;
        }
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR.name(), e.getMessage());
        errorException.initCause(e);
        throw errorException;
      }
    }

    // Standardized here so it doesn't have to be done on a per driver basis
    Variant sslSetting = getOptionalSetting("ssl", map);
    m_definedSettings.put("ssl", true);
    if (sslSetting != null) {
      try{
        settings.m_enableSSL = sslSetting.getInt() == 1;
      } catch (Exception e) {
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
            new String[] { "ssl", sslSetting.getString(), "0 , 1" });
        errorException.initCause(e);
        throw errorException;
      }
    }
    Variant transportModeSetting = getOptionalSetting("transportMode", map);
    if (null != transportModeSetting) {
      String transportModeName = transportModeSetting.getString();
      // Unlike connect, "http" is accepted here without a server version check. Any unknown name
      // maps to SASL without a warning.
      if (transportModeName.equalsIgnoreCase("http")) {
        settings.m_transportMode = TransportMode.HTTP;
      } else if(transportModeName.equalsIgnoreCase("binary")) {
        settings.m_transportMode= TransportMode.BINARY;
      } else {
        settings.m_transportMode = TransportMode.SASL;
      }
    }

    /* Check if dynamic service discovery is configured for the connection. zk - zookeper namespace. */
    Variant zkSetting = getOptionalSetting("zk", map);
    if (null != zkSetting) {
      settings.m_dynamicServerDiscovery = true;
    } else {
      settings.m_dynamicServerDiscovery = false;
    }

    // Passing response map with exceptions if some settings are null
    verifyRequiredSetting("DatabaseType", map, response);
    verifyOptionalSetting("DefaultStringColumnLength", map, response);
    verifyOptionalSetting("RowsFetchedPerBlock", map, response);
    verifyOptionalSetting("AuthMech", map, response);
    verifyOptionalSetting("SocketTimeOut", map, response);
    verifyOptionalSetting("DelegationUID", map, response);
    verifyOptionalSetting("ConnSchema", map, response);
    verifyOptionalSetting("ssl", map, response);
    verifyOptionalSetting("CatalogSchemaSwitch", map, response);
    verifyOptionalSetting("PreparedMetaLimitZero", map, response);
    verifyOptionalSetting("UseNativeQuery", map, response);
    verifyOptionalSetting("StripCatalogName", map, response);
    verifyOptionalSetting("SupportTimeOnlyTimestamp", map, response);

    return updateConnectionSettings(settings, map, response);
  }

  /**
   * Update connection settings.
   */
  public ConnSettingResponseMap updateConnectionSettings(HiveJDBCSettings settings, ConnSettingRequestMap map,
      ConnSettingResponseMap response) {
    // The base class adds nothing. Subclasses can override this to handle their own keys with the
    // parsed settings.
    return response;
  }

  /**
   * Gets the m_hiveClient object for this connection.
   * 
   * @return The client.
   */
  public IHiveClient getHiveClient() {
    return m_hiveClient;
  }

  /**
   * Gets the HiveJDBCSettings object for this connection.
   * 
   * @return The settings object.
   */
  public HiveJDBCSettings getSettings() {
    return m_settings;
  }

  /**
   * Gets ExecutorService separated thread for executing hiveClient
   * 
   * @return pool of Thread
   */
  public ExecutorService getThreadPool() {
    return m_threadPool;
  }

  /**
   * setDriverSpecificSettings is used to set any driver-specific settings define during connection.
   */
  protected void setDriverSpecificSettings() {
    // Most drivers do not have specific settings, so this method will be overridden by those
    // drivers as needed.
  }

  protected boolean isAuthMechValid(HiveJDBCSettings settings) {
    // These are the allowed mechs per transport mode. BINARY allows NOAUTH and UIDPWD, SASL allows
    // Kerberos, plain UID and UIDPWD, and HTTP allows only UIDPWD. Any other mode rejects every
    // mech.
    switch(settings.m_transportMode) {
      case BINARY:
      {
        return (AuthMech.NOAUTH == settings.m_authMech ||
                AuthMech.UIDPWD == settings.m_authMech);
      }
      case SASL:
      {
        return (AuthMech.SASL_KERBEROS == settings.m_authMech ||
                AuthMech.SASL_PLAIN_UID == settings.m_authMech ||
                AuthMech.UIDPWD == settings.m_authMech);
      }
      case HTTP:
      {
        return (AuthMech.UIDPWD == settings.m_authMech);
      }
      default:
        return false;
    }
  }

  private void setDefaultProperties() throws ErrorException {
    try {
      // Each setProperty call uses a connection property ID known to the DSI layer. Its value is
      // wrapped in a Variant whose first argument selects the stored type.
      this.setProperty(101, new Variant(Variant.TYPE_WSTRING, "HiveJDBC"));
      this.setProperty(139, new Variant(Variant.TYPE_WSTRING, "User"));
      // The catalog name comes from the driver singleton, so the driver must already be a
      // HiveJDBCCommonDriver when a connection is constructed.
      this.setProperty(SConnection.PROPERTY_CURRENT_CATALOG, new Variant(Variant.TYPE_WSTRING, ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getCatalogName()));
      // The backquote is set here as the identifier quote character used for Hive names.
      this.setProperty(SDatabaseMetaData.PROPERTY_IDENTIFIER_QUOTE, new Variant(Variant.TYPE_WSTRING, "`"));
      this.setProperty(SDatabaseMetaData.PROPERTY_MAX_CATALOG_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
      this.setProperty(SDatabaseMetaData.PROPERTY_MAX_COLUMN_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
      this.setProperty(SDatabaseMetaData.PROPERTY_MAX_IDENTIFIER_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
      this.setProperty(SDatabaseMetaData.PROPERTY_MAX_SCHEMA_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
      this.setProperty(SDatabaseMetaData.PROPERTY_MAX_TABLE_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
      this.setProperty(SDatabaseMetaData.PROPERTY_MAX_ROW_SIZE_INCLUDES_BLOBS, new Variant(Variant.TYPE_WSTRING, "N"));
    } catch (Exception e) {
        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
            HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR.name(), e.getMessage());
    }
  }
}
