/*
 * Hive connection that fills driver defaults into the inherited settings object and checks the
 * connection properties a user supplied. updateConnectionSettings fills in defaults for transport
 * and auth mechanism, may rewrite the mechanism and turn on SSL, and then marks each property
 * required or optional based on discovery mode, transport and mechanism. Every check writes into
 * the error response map, which is then returned. The connection logger is created on first
 * request and reused.
 */
package com.amazon.hiveserver2.hive.core;

import com.amazon.hiveserver2.dsi.core.impl.DSILogger;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingResponseMap;
import com.amazon.hiveserver2.hivecommon.AuthMech;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.HiveServerType;
import com.amazon.hiveserver2.hivecommon.TransportMode;
import com.amazon.hiveserver2.hivecommon.core.HiveJDBCCommonConnection;
import com.amazon.hiveserver2.jdbc.common.ProductInfoHandler;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Hive Implementation of JDBCConnection.
 */
public class HiveJDBCConnection extends HiveJDBCCommonConnection {

  public HiveJDBCConnection(HiveJDBCEnvironment environment) throws ErrorException {
    super(environment);
    LogUtilities.logFunctionEntrance(getConnectionLog(), environment);
  }

  @Override
  protected void setDriverSpecificSettings() {
    m_settings.m_timeout = HiveJDBC.HIVE_DEFAULT_SOCKET_TIMEOUT;
  }

  @Override
  protected void setImplementationDefaultSettings() {
    m_settings.m_platformVersionUtils = new HiveJDBCServerVersionUtils();
    m_settings.m_platformDefaultUID = HiveJDBC.HIVE_DEFAULT_UID_NAME;
    m_settings.m_platformDelegationUIDPropertyKey = HiveJDBC.HIVE_DEFAULT_UID_PROPERTY_KEY;
    m_settings.m_platformCatalog = HiveJDBC.CONN_DB_HIVE_VALUE;
  }

  @Override
  protected ProductInfoHandler getProductInfoHandler() {
    return new ProductInfoHandler(HiveJDBC.HIVE_LICENSE_FILE_NAME, HiveJDBC.HIVE_LICENSE_PRODUCT_NAME);
  }

  @Override
  public ILogger getConnectionLog() {
    // Built only on the first call; later calls return the same logger, named with the connection
    // ID read at that first call.
    if (null == m_log) {
      m_log = new DSILogger(HiveJDBC.HIVE_LOG_PREFIX_NAME + Integer.toString(s_connectionID));
      m_log.setLocale(getLocale());
    }
    return m_log;
  }

  @Override
  public ConnSettingResponseMap updateConnectionSettings(
      HiveJDBCSettings a_settingsWorkingCopy,
      ConnSettingRequestMap a_propertyRequestMap,
      ConnSettingResponseMap a_errorResponseMap) {
    // First check if there are setings that are optional.
    verifyOptionalSetting("HiveServerType", a_propertyRequestMap, a_errorResponseMap);
    verifyOptionalSetting("DecimalColumnScale", a_propertyRequestMap, a_errorResponseMap);
    verifyOptionalSetting("zk", a_propertyRequestMap, a_errorResponseMap);
    verifyOptionalSetting("transportMode", a_propertyRequestMap, a_errorResponseMap);
    
    // With dynamic server discovery the server type is forced to HiveServer2 and Host, Port and
    // HiveServerType are not checked; otherwise all three are required.
    if (a_settingsWorkingCopy.m_dynamicServerDiscovery) {
      a_settingsWorkingCopy.m_hiveServerType = HiveServerType.HiveServer2;
    } else {
      verifyRequiredSetting("Host", a_propertyRequestMap, a_errorResponseMap);
      verifyRequiredSetting("Port", a_propertyRequestMap, a_errorResponseMap);
      verifyRequiredSetting("HiveServerType", a_propertyRequestMap, a_errorResponseMap);
    }
    
    // Defaulting to SASL here keeps the equals calls below from being made on a null transport
    // mode.
    if (null == a_settingsWorkingCopy.m_transportMode) {
      a_settingsWorkingCopy.m_transportMode = TransportMode.SASL;
    }
    
    // Records whether the user chose the mechanism; only then do UID and PWD become required. For
    // example, HTTP with no mechanism becomes UIDPWD with UID and PWD optional, while an explicit
    // UIDPWD requires both. If the transport is neither HTTP nor SASL and no mechanism is given,
    // it stays null and none of the mechanism branches below match.
    boolean authMechSetByUser = false;
    if (null != a_settingsWorkingCopy.m_authMech) {
      authMechSetByUser = true;
    } else {
      // set default auth mech for the given transport mode.
      if (a_settingsWorkingCopy.m_transportMode.equals(TransportMode.HTTP)) {
        a_settingsWorkingCopy.m_authMech = AuthMech.UIDPWD;
      } else if (a_settingsWorkingCopy.m_transportMode.equals(TransportMode.SASL)) {
        a_settingsWorkingCopy.m_authMech = AuthMech.SASL_PLAIN_UID;
      }
    }
    
    // httpPath is required for HTTP in both discovery modes.
    if (a_settingsWorkingCopy.m_transportMode.equals(TransportMode.HTTP)) {
      verifyRequiredSetting("httpPath", a_propertyRequestMap, a_errorResponseMap);
    }
    
    // All mechanism and SSL checks apply only to HiveServer2; under discovery the type was set to
    // HiveServer2 above, so they always run.
    if (HiveServerType.HiveServer2 == a_settingsWorkingCopy.m_hiveServerType) {
      
      if (AuthMech.NOAUTH_SSL == a_settingsWorkingCopy.m_authMech) {
        a_settingsWorkingCopy.m_enableSSL = true;
      }
      // Must come before the UIDPWD check: the mechanism is rewritten to UIDPWD with SSL on, and
      // since the user supplied it, UID and PWD then become required.
      if (AuthMech.SASL_PLAIN_UIDPWD_SSL == a_settingsWorkingCopy.m_authMech) {
        a_settingsWorkingCopy.m_enableSSL = true;
        a_settingsWorkingCopy.m_authMech = AuthMech.UIDPWD;
      }
      
      if (AuthMech.UIDPWD == a_settingsWorkingCopy.m_authMech) {
        if (authMechSetByUser) {
          verifyRequiredSetting("UID", a_propertyRequestMap, a_errorResponseMap);
          verifyRequiredSetting("PWD", a_propertyRequestMap, a_errorResponseMap);
        } else {
          verifyOptionalSetting("UID", a_propertyRequestMap, a_errorResponseMap);
          verifyOptionalSetting("PWD", a_propertyRequestMap, a_errorResponseMap);
        }
      }
      
      if (AuthMech.SASL_PLAIN_UID == a_settingsWorkingCopy.m_authMech) {
        if (authMechSetByUser) {
          verifyRequiredSetting("UID", a_propertyRequestMap, a_errorResponseMap);
        } else {
          verifyOptionalSetting("UID", a_propertyRequestMap, a_errorResponseMap);
        }
      }

      // The defaults above never pick Kerberos, so this branch runs only for a user-chosen
      // mechanism; realm stays optional while host FQDN and service name are always required.
      if (AuthMech.SASL_KERBEROS == a_settingsWorkingCopy.m_authMech) {
        // Kerberos settings
        verifyOptionalSetting("KrbRealm", a_propertyRequestMap, a_errorResponseMap);
        verifyRequiredSetting("KrbHostFQDN", a_propertyRequestMap, a_errorResponseMap);
        verifyRequiredSetting("KrbServiceName", a_propertyRequestMap, a_errorResponseMap);
      }
      
      // SSL is on here either from the user's settings or because it was turned on for an SSL
      // mechanism above; every key and trust store setting is optional.
      if (a_settingsWorkingCopy.m_enableSSL) {
        verifyOptionalSetting("SSLKeyStore", a_propertyRequestMap, a_errorResponseMap);
        verifyOptionalSetting("SSLKeyStorePwd", a_propertyRequestMap, a_errorResponseMap);
        verifyOptionalSetting("SSLTrustStore", a_propertyRequestMap, a_errorResponseMap);
        verifyOptionalSetting("SSLTrustStorePwd", a_propertyRequestMap, a_errorResponseMap);
        verifyOptionalSetting("AllowSelfSignedCerts", a_propertyRequestMap, a_errorResponseMap);
        verifyOptionalSetting("CAIssuedCertNamesMismatch", a_propertyRequestMap, a_errorResponseMap);
        verifyOptionalSetting("AllowAllHostNames", a_propertyRequestMap, a_errorResponseMap);
      }
    }
    // Returns the same map object that was passed in, after all the checks above have run against
    // it.
    return a_errorResponseMap;
  }  
}
