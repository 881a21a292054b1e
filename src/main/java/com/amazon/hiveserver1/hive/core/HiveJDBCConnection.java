package com.amazon.hiveserver1.hive.core;

import com.amazon.hiveserver2.dsi.core.impl.DSILogger;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingResponseMap;
import com.amazon.hiveserver1.hivecommon.AuthMech;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.HiveServerType;
import com.amazon.hiveserver1.hivecommon.TransportMode;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonConnection;
import com.amazon.hiveserver2.jdbc.common.ProductInfoHandler;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * HiveJDBCConnection Class extends the DSI Connection class and implements product specific connection
 * functionality.
 */
public class HiveJDBCConnection extends HiveJDBCCommonConnection
{
    public HiveJDBCConnection(HiveJDBCEnvironment in_env) throws ErrorException 
    {
        super(in_env);

        LogUtilities.logFunctionEntrance(getConnectionLog(), in_env);
    }

    @Override
    protected void setDriverSpecificSettings()
    {
        // Default socket timeout of 30000 ms, or 30 seconds, later passed to TSocket.
        m_settings.m_timeout = HiveJDBC.HIVE_DEFAULT_SOCKET_TIMEOUT;
    }

    @Override
    protected void setImplementationDefaultSettings()
    {
        // Defaults used when the user gives none: UID "hive" and "hive.server2.proxy.user" as the
        // delegation key.
        m_settings.m_platformVersionUtils = new HiveJDBCServerVersionUtils();
        m_settings.m_platformDefaultUID = HiveJDBC.HIVE_DEFAULT_UID_NAME;
        m_settings.m_platformDelegationUIDPropertyKey = HiveJDBC.HIVE_DEFAULT_UID_PROPERTY_KEY;
        m_settings.m_platformCatalog = HiveJDBC.HIVE_CATALOG;
    }

    @Override
    protected ProductInfoHandler getProductInfoHandler()
    {
        return new ProductInfoHandler(HiveJDBC.HIVE_LICENSE_FILE_NAME, HiveJDBC.HIVE_LICENSE_PRODUCT_NAME);
    }

    @Override
    public ILogger getConnectionLog()
    {
        // The logger is created once, on first use, and reused after that. With s_connectionID at
        // 3 its name is "HiveJDBC_connection_3". The locale is applied only at creation.
        if(null == m_log)
        {
            m_log = new DSILogger(HiveJDBC.HIVE_LOG_PREFIX_NAME + Integer.toString(s_connectionID));

            // Set the locale 
            m_log.setLocale(getLocale());
        }

        return m_log;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnSettingResponseMap updateConnectionSettings(HiveJDBCSettings in_settings,
            ConnSettingRequestMap in_requestMap, ConnSettingResponseMap in_responseMap)
    {
        /* Check for HiveServerType setting */

        verifyOptionalSetting("HiveServerType", in_requestMap, in_responseMap);
        verifyOptionalSetting("DecimalColumnScale", in_requestMap, in_responseMap);
        verifyOptionalSetting("zk", in_requestMap, in_responseMap);
        verifyOptionalSetting("transportMode", in_requestMap, in_responseMap);

        // If server discovery is on, then host and port are optional
        if(in_settings.m_dynamicServerDiscovery)
        {
            // With dynamic discovery the server type is forced to HiveServer2. Host, Port and
            // HiveServerType are then optional, and the HS2 checks below always run.
            in_settings.m_hiveServerType = HiveServerType.HiveServer2;
        }
        else
        {
            // Host and Port are required settings
            verifyRequiredSetting("Host", in_requestMap, in_responseMap);
            verifyRequiredSetting("Port", in_requestMap, in_responseMap);

            verifyRequiredSetting("HiveServerType", in_requestMap, in_responseMap);
        }

        // This default must come before the auth default, which reads the transport mode.
        if (null == in_settings.m_transportMode)
        {
            in_settings.m_transportMode = TransportMode.SASL;
        }

        // Whether an auth mechanism was given is recorded before the default overwrites
        // m_authMech. The credential checks below use this flag to choose required or optional.
        boolean authMechSpecified = false;
        if (null != in_settings.m_authMech)
        {
            authMechSpecified = true;
        }
        else
        {
            // HTTP defaults to UIDPWD and SASL to SASL_PLAIN_UID. Any other mode leaves m_authMech
            // null.
            if (in_settings.m_transportMode.equals(TransportMode.HTTP))
            {
                in_settings.m_authMech = AuthMech.UIDPWD;
            }
            else if (in_settings.m_transportMode.equals(TransportMode.SASL))
            {
                in_settings.m_authMech = AuthMech.SASL_PLAIN_UID;
            }
        }

        if (in_settings.m_transportMode.equals(TransportMode.HTTP))
        {
            verifyRequiredSetting("httpPath", in_requestMap, in_responseMap);
        }

        // Auth and SSL settings are checked only for HiveServer2. For HiveServer1 none of them are
        // verified.
        if (HiveServerType.HiveServer2 == in_settings.m_hiveServerType)
        {
            if (AuthMech.NOAUTH_SSL == in_settings.m_authMech)
            {
                in_settings.m_enableSSL = true;
            }

            // This is rewritten to UIDPWD with SSL on, so it must run before the UIDPWD check,
            // which then requires UID and PWD.
            if (AuthMech.SASL_PLAIN_UIDPWD_SSL == in_settings.m_authMech)
            {
                in_settings.m_enableSSL = true;
                in_settings.m_authMech = AuthMech.UIDPWD;
            }

            // Credentials are required only when the auth mechanism was given explicitly.
            if (AuthMech.UIDPWD == in_settings.m_authMech)
            {
                if (authMechSpecified)
                {
                    verifyRequiredSetting("UID", in_requestMap, in_responseMap);
                    verifyRequiredSetting("PWD", in_requestMap, in_responseMap);
                }
                else
                {
                    verifyOptionalSetting("UID", in_requestMap, in_responseMap);
                    verifyOptionalSetting("PWD", in_requestMap, in_responseMap);
                }
            }

            if (AuthMech.SASL_PLAIN_UID == in_settings.m_authMech)
            {
                if (authMechSpecified)
                {
                    verifyRequiredSetting("UID", in_requestMap, in_responseMap);
                }
                else
                {
                    verifyOptionalSetting("UID", in_requestMap, in_responseMap);
                }
            }

            if (AuthMech.SASL_KERBEROS == in_settings.m_authMech)
            {
                verifyOptionalSetting("KrbRealm", in_requestMap, in_responseMap);
                verifyRequiredSetting("KrbHostFQDN", in_requestMap, in_responseMap);
                verifyRequiredSetting("KrbServiceName", in_requestMap, in_responseMap);
            }

            // Check if UseSSL is true
            if (in_settings.m_enableSSL)
            {
                // SSL options are listed only when SSL is enabled, whether set directly or turned
                // on by the auth mechanism above.
                verifyOptionalSetting("SSLKeyStore", in_requestMap, in_responseMap);
                verifyOptionalSetting("SSLKeyStorePwd", in_requestMap, in_responseMap);
                verifyOptionalSetting("SSLTrustStore", in_requestMap, in_responseMap);
                verifyOptionalSetting("SSLTrustStorePwd", in_requestMap, in_responseMap);
                verifyOptionalSetting("AllowSelfSignedCerts", in_requestMap, in_responseMap);
                verifyOptionalSetting("CAIssuedCertNamesMismatch", in_requestMap,
                        in_responseMap);
                verifyOptionalSetting("AllowAllHostNames", in_requestMap, in_responseMap);
            }
        }
        // The same response map passed in is returned, now holding the verification results.
        return in_responseMap;
    }
}
