/*
 * Parses a map of user connection settings into a fresh HiveJDBCSettings, opens a Hive client with
 * those settings, and forwards unrecognised keys to the server. connect works through each option
 * in turn. For each one it applies a default, validates the value, and then either throws an
 * ErrorException or posts a warning and falls back. It then builds an IHiveClient through the
 * driver's factory and sends each request key that is missing from m_definedSettings to the server
 * as a SET statement. m_settings, m_hiveClient and m_requestMap are first assigned in connect, so
 * toNativeSQL, createStatement and the getters rely on connect having run.
 */
package com.amazon.hiveserver1.hivecommon.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIConnection;
import com.amazon.hiveserver1.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingResponseMap;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.dsi.exceptions.IncorrectTypeException;
import com.amazon.hiveserver1.hivecommon.AuthMech;
import com.amazon.hiveserver1.hivecommon.BrandingPreferences;
import com.amazon.hiveserver1.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.HiveServerType;
import com.amazon.hiveserver1.hivecommon.TransportMode;
import com.amazon.hiveserver1.hivecommon.api.IHiveClient;
import com.amazon.hiveserver1.hivecommon.api.IHiveClientFactory;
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
 * The Connection class is used for connecting to the HiveServer data source
 * such that queries can be submitted through the recently created IStatement
 * object.
 */
public abstract class HiveJDBCCommonConnection extends DSIConnection {

	/**
	 * Incremented once by every constructor call and shared by all instances, so it counts
	 * connections constructed in this class loader rather than identifying the current one.
	 */
	protected static int s_connectionID = 0;

	/**
	 * Logger to be used by this connection class
	 */
	protected ILogger m_log;

	/**
	 * Object which serves as a wrapper for all relevant connection settings
	 */
	protected HiveJDBCSettings m_settings;

	/**
	 * Null until connect reaches client creation; disconnect checks for null for that reason.
	 */
	protected IHiveClient m_hiveClient;

	/**
	 * Cached pool created in the constructor and shut down by close; handed to other code through
	 * getThreadPool.
	 */
	private ExecutorService m_threadPool;

	/**
	 * Kept from connect so that createStatement can hand the same request map to each statement,
	 * and so the pass-through loop at the end of connect can walk its keys.
	 */
	private ConnSettingRequestMap m_requestMap;

	/**
	 * Whether the proper Authentication Mechanism is already set Not set means it will be set by default and internally
	 */
	private boolean m_authMechSpecifiedByUser = false;
	/**
	 * Set only when transportMode holds a recognised value. When true, the AuthMech is checked
	 * against the chosen transport. When false, the transport may instead be derived from the
	 * AuthMech.
	 */
	private boolean m_transportModeSpecifiedByUser = false;
	/**
	 * Starts true and is read from UseSasl only on platforms without transport-mode support. It
	 * matters only at the AuthMech step, where a UIDPWD mechanism with this false selects BINARY
	 * transport.
	 */
	private boolean m_useSasl = true;

	/**
	 * Keys are compared case-insensitively, so "SSL" in the request matches "ssl" here. The
	 * Boolean values are always true, and only a key's presence is consulted when deciding what to
	 * forward as SET. Entries persist for the life of the object.
	 */
	protected Map<String, Boolean> m_definedSettings = new TreeMap<String, Boolean>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * The superclass is set up first because setDefaultProperties calls setProperty on it. The
	 * thread pool is created last, so it only exists if the default properties were set without an
	 * exception.
	 */
	protected HiveJDBCCommonConnection(IEnvironment out_environment) throws ErrorException {
		super(out_environment);
		++s_connectionID;
		setDefaultProperties();
		m_threadPool = Executors.newCachedThreadPool();
	}

	/**
	 * Frees up connection resources by shutting down the thread pool.
	 */
	@Override
	public void close() {
		LogUtilities.logFunctionEntrance(getConnectionLog());

		// shutdown stops new tasks from being accepted but lets submitted ones finish. The Hive
		// session itself is closed by disconnect, not here.
		m_threadPool.shutdown();
	}

	/**
	 * Uses the connection settings provided to attempt to connect to the Hive
	 * Server. Once connected, sets the derived settings map with those values
	 * that are available. If the connection fails a ErrorException is thrown.
	 *
	 * @param in_settings
	 * 		Map of connection settings provided by the user
	 * @throws ErrorException
	 * 		ErrorException which contains error info on the specific
	 * 		connection failure which occurred
	 */
	@Override
	public void connect(final ConnSettingRequestMap in_settings) throws ErrorException {
		CommonCoreUtils.logConnectionFunctionEntrance(getConnectionLog(), in_settings,
				BrandingPreferences.defaultDriverMajorVersion, BrandingPreferences.defaultDriverMinorVersion,
				BrandingPreferences.defaultDriverHotFixVersion, BrandingPreferences.defaultDriverBuildNumber);

		// Stored before any parsing, so the field is already replaced even if a later step throws.
		m_requestMap = in_settings;
		// Each connect starts from a new settings object, so values from an earlier call do not
		// carry over.
		m_settings = new HiveJDBCSettings();

		// Set up any implementation-specific defaults.
		setImplementationDefaultSettings();

		// Required settings
		m_definedSettings.put("Host", true);
		m_settings.m_connDBType = getRequiredSetting("DatabaseType", in_settings).getString();

		m_definedSettings.put("DatabaseType", true);
		// Timeout is stored in milliseconds; SocketTimeOut is given in seconds and multiplied by
		// 1000 further down. Both port and rows per block default to 10000.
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

	  //verify license
	  getProductInfoHandler().validateLicense();

        m_settings.m_optimizedInsert = false;
        m_definedSettings.put("OptimizedInsert", true);
	    m_settings.m_stripCatalogName = true;
            m_settings.m_supportTimeOnlyTimestamp = true;

		// ZooKeeper settings
		Variant zkQuorum = getOptionalSetting("zk", in_settings);
		m_definedSettings.put("zk", true);
		// With a ZooKeeper quorum, the server type is forced to HiveServer2 and Host and Port are
		// not read. For example, "h1:2181,h2:2181" becomes a two-element server array.
		if (null != zkQuorum) {
			m_settings.m_dynamicServerDiscovery = true;

			String zkHost;
			zkHost = zkQuorum.getString();
			m_settings.m_hiveServerType = HiveServerType.HiveServer2;
			m_definedSettings.put("HiveServerType", true);

			try {
				String[] zkServers = zkHost.split(",");
				m_settings.m_zooKeeperServers = zkServers;
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		} else {
			m_settings.m_dynamicServerDiscovery = false;
			// Without a quorum, Host, Port and HiveServerType are all fetched through
			// getRequiredSetting.
			m_settings.m_host = getRequiredSetting("Host", in_settings).getString();
			Variant port = getRequiredSetting("Port", in_settings);
			m_definedSettings.put("Port", true);
			Variant serverType = getRequiredSetting("HiveServerType", in_settings);
			m_definedSettings.put("HiveServerType", true);

			try {
				// Port and server type share one try block. A non-numeric Port is therefore
				// reported under the HiveServerType message key.
				m_settings.m_port = port.getInt();

				// Only 1 and 2 are mapped. Any other integer, such as 3, leaves m_hiveServerType
				// at whatever HiveJDBCSettings starts with, and posts no warning.
				if (1 == serverType.getInt()) {
					m_settings.m_hiveServerType = HiveServerType.HiveServer1;
				} else if (2 == serverType.getInt()) {
					m_settings.m_hiveServerType = HiveServerType.HiveServer2;
				}
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		// Transport settings
		Variant ssl = getOptionalSetting("ssl", in_settings);
		m_definedSettings.put("ssl", true);
		if (ssl != null) {
			try {
				// 1 enables SSL and any other integer disables it. A non-integer throws, listing
				// "0 , 1" as the accepted values. AuthMech values with an SSL suffix can later
				// turn SSL on regardless of this value.
				m_settings.m_enableSSL = ssl.getInt() == 1;
			} catch (Exception ex) {
				ErrorException e;
				e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
						new String[] { "ssl", ssl.getString(), "0 , 1" });
				e.initCause(ex);
				throw e;
			}
		}

		// Two mutually exclusive paths follow. Platforms with transport-mode support read
		// transportMode, and the others read UseSasl.
		if (m_settings.m_platformVersionUtils.usesTransportMode()) {
			// transport mode, only for platforms that support this property
			Variant transportMode = getOptionalSetting("transportMode", in_settings);
			m_definedSettings.put("transportMode", true);
			if (transportMode != null) {
				try {
					String stringTransportMode = transportMode.getString();
					m_transportModeSpecifiedByUser = true;

					// "http" is accepted only if the platform supports it for
					// m_settings.m_serverVersion. Otherwise it falls through to the invalid-value
					// branch. For example, "HTTP" on an unsupported version ends as SASL with a
					// warning, and the user-specified flag is cleared.
					if (stringTransportMode.equalsIgnoreCase("http") && m_settings.m_platformVersionUtils.supportsHttpTransportMode(m_settings.m_serverVersion)) {
						m_settings.m_transportMode = TransportMode.HTTP;
					}
					else if (stringTransportMode.equalsIgnoreCase("binary")) {
						m_settings.m_transportMode = TransportMode.BINARY;
					}
					else if(stringTransportMode.equalsIgnoreCase("sasl")) {
						m_settings.m_transportMode = TransportMode.SASL;
					}
					else{
						// Use "SASL" for transport mode by default.
						m_settings.m_transportMode = TransportMode.SASL;
						// Clearing the flag makes the AuthMech step derive the transport, as if
						// transportMode had been omitted.
						m_transportModeSpecifiedByUser = false;
						if (null != getWarningListener()) {
							getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
									HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR.name(), new String[]{transportMode.getString()}));
						}
					}

				} catch (Exception ex) {
					// Use "SASL" for transport mode by default.
				    m_settings.m_transportMode = m_settings.m_transportMode = TransportMode.SASL;
					m_transportModeSpecifiedByUser = false;
					if (null != getWarningListener()) {
						getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
								HiveJDBCMessageKey.CONN_INVALID_TRANSPORT_MODE_ERROR.name(), new String[]{transportMode.getString()}));
					}
				}
			}
			else {
				// With the flag left false, a NOAUTH mechanism later switches this to BINARY.
				m_settings.m_transportMode = TransportMode.SASL;
			}
		} else {
			// Without transport mode support, UseSasl tells whether SASL is used
			m_settings.m_transportMode = TransportMode.SASL;

			Variant useSasl = getOptionalSetting("UseSasl", in_settings);
			m_definedSettings.put("UseSasl", true);
			if (useSasl != null) {
				try {
					m_useSasl = (useSasl.getInt() == 1);
				} catch (Exception ex) {
					ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
							.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(), new String[] { "UseSasl",
									useSasl.getString(), "0 , 1" });
					e.initCause(ex);
					throw e;
				}
			}
		}

        // httpPath mode
        if (TransportMode.HTTP == m_settings.m_transportMode) {
            Variant httpPath = getOptionalSetting("httpPath", in_settings);
            m_definedSettings.put("httpPath", true);
            if (httpPath != null) {
                m_settings.m_httpPath = httpPath.getString();
            }
        }

		/*
		 * Optional Authentication settings AllowAllHostNames:---- 0: Verify the
		 * host names in SSL Certificate against the one passed through connURL.
		 * 1: Ignore the host name verifications for SSL handshake
		 */
		m_settings.m_allowAllHostNames = false;
		Variant allowAllHostNamesSetting = getOptionalSetting("AllowAllHostNames", in_settings);
		m_definedSettings.put("AllowAllHostNames", true);
		if (allowAllHostNamesSetting != null) {
			int allowAllHostNames = 0;
			try {
				allowAllHostNames = allowAllHostNamesSetting.getInt();
			} catch (Exception ex) {
				ErrorException e;
				e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
						new String[] { "AllowAllHostNames", allowAllHostNamesSetting.getString(), "0 , 1" });
				e.initCause(ex);
				throw e;
			}
			// Only 0 and 1 pass. Any other integer, such as 2, throws CONN_CONF_ERROR without a
			// cause attached.
			if (allowAllHostNames == 1 || allowAllHostNames == 0) {
				if (allowAllHostNames == 1) {
					m_settings.m_allowAllHostNames = true;
				} else if (allowAllHostNames == 0) {
					m_settings.m_allowAllHostNames = false;
				}
			} else {
				ErrorException e;
				e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
						new String[] { "AllowAllHostNames", allowAllHostNamesSetting.getString(), "0 , 1" });
				throw e;
			}
		}

		// Authentication settings
		Variant authMech = getOptionalSetting("AuthMech", in_settings);
		m_definedSettings.put("AuthMech", true);
		if (authMech != null) {
			try {
				int intAuthMech = authMech.getInt();
				// The integer is used as an index into AuthMech.values(). An integer outside that
				// range leaves m_authMech at the NOAUTH default from above, leaves the
				// user-specified flag false, and posts no warning.
				if (intAuthMech < AuthMech.values().length && intAuthMech >= 0) {
					// AuthMech is specified in the connect string and it is within the range
					// No default Authmech from driver
				    m_settings.m_authMech = AuthMech.values()[intAuthMech];
					m_authMechSpecifiedByUser = true;

					// The two SSL variants are folded into a base mechanism plus fixed transport
					// and SSL flags. This overrides any transportMode and ssl values read earlier.
					// It also means isAuthMechValid never sees these variants.
					if (AuthMech.NOAUTH_SSL == m_settings.m_authMech) {//No Auth and use Binary mode through SSL connection
					    m_settings.m_authMech = AuthMech.NOAUTH;
					    m_settings.m_transportMode = TransportMode.BINARY;
					    m_settings.m_enableSSL = true;
					} else if (AuthMech.SASL_PLAIN_UIDPWD_SSL == m_settings.m_authMech) {
					    m_settings.m_authMech = AuthMech.UIDPWD;
					    m_settings.m_transportMode = TransportMode.SASL;
					    m_settings.m_enableSSL = true;
					}

					// HTTP transport accepts only UIDPWD. Any other mechanism is replaced, with
					// two warnings, and the user-specified flag is cleared, so UID and PWD become
					// optional with an "anonymous" fallback.
					if (TransportMode.HTTP == m_settings.m_transportMode && AuthMech.UIDPWD != m_settings.m_authMech) {
						if (null != getWarningListener()) {
							getWarningListener().postWarning(
									new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
											HiveJDBCMessageKey.CONN_INVALID_AUTH_MECH_ERROR.name(),
											new String[] { m_settings.m_authMech.toString() }));
						}
						m_settings.m_authMech = AuthMech.UIDPWD;
						m_authMechSpecifiedByUser = false;
						if (null != getWarningListener()) {
							getWarningListener().postWarning(
									new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
											HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
											new String[] { m_settings.m_authMech.toString() }));
						}
					}

					// If the user chose the transport, an incompatible mechanism is replaced by
					// the platform default. If the user did not, the transport is derived instead.
					// For example, NOAUTH with no transportMode ends as BINARY, and so does UIDPWD
					// with UseSasl=0.
					if (m_transportModeSpecifiedByUser) {
						if (!isAuthMechValid(m_settings)) {
							m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
							m_authMechSpecifiedByUser = false;
							if (null != getWarningListener()) {
								getWarningListener().postWarning(
										new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
												HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
												new String[] { m_settings.m_authMech.toString() }));
							}
						}
					}
					else {
						if (AuthMech.NOAUTH == m_settings.m_authMech || (AuthMech.UIDPWD == m_settings.m_authMech && !m_useSasl)) {
							m_settings.m_transportMode = TransportMode.BINARY;
						}
					}
				}
			} catch (Exception ex) {
                // A non-integer AuthMech falls back to the platform default with a warning. Unlike
                // the absent case below, the transport is not adjusted here even when the default
                // is NOAUTH.
                m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
				m_authMechSpecifiedByUser = false;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(
							new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
									new String[] { m_settings.m_authMech.toString() }));
				}
			}
		} else {
            // An absent AuthMech always produces a warning, even though the resulting default is
            // applied silently otherwise.
            m_settings.m_authMech = m_settings.m_platformVersionUtils.resolveDefaultAuthMech(m_settings);
			m_authMechSpecifiedByUser = false;
			if (null != getWarningListener()) {
				getWarningListener().postWarning(
						new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR, HiveJDBCMessageKey.CONN_AUTH_MECH_SET_TO_DEFAULT.name(),
								new String[] { m_settings.m_authMech.toString() }));
			}
			// No AuthMech set in the connect string and the default is NoAuth
			if (AuthMech.NOAUTH == m_settings.m_authMech) {
			    m_settings.m_transportMode = TransportMode.BINARY;
			}
		}

		// Connection values
		Variant connSchema = getOptionalSetting("ConnSchema", in_settings);
		m_definedSettings.put("ConnSchema", true);
		// The literal "NULL" is compared case-sensitively, so "null" would be used as a schema
		// name. Either an absent setting or "NULL" gives the schema "default" and a warning.
		if (null == connSchema || connSchema.getString().equals("NULL")) {// no schema name given, the default schema is used
		    m_settings.m_Schema = "default";
			if (null != getWarningListener()) {
				getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
						HiveJDBCMessageKey.CONN_DEFAULT_PROP_ERR_SCHEMA_NAME_NOT_DEFINED.name()));
			}
		} else {// schema name from the connection settings is used
		    m_settings.m_Schema = connSchema.getString();
		}

		// Kerberos settings
		Variant krbHostFQDN = getOptionalSetting("KrbHostFQDN", in_settings);
		m_definedSettings.put("KrbHostFQDN", true);
		if (krbHostFQDN != null) {
	        // In ZooKeeper mode m_host is never set, so "_HOST" is left as the literal string.
	        m_settings.m_krbHostFQDN = krbHostFQDN.getString();
                // _HOST is replaced by the Host given in the connection settings
                if (!m_settings.m_dynamicServerDiscovery && m_settings.m_krbHostFQDN.equals("_HOST")) {
                    m_settings.m_krbHostFQDN = m_settings.m_host;
                }
		}

		Variant krbRealm = getOptionalSetting("KrbRealm", in_settings);
		m_definedSettings.put("KrbRealm", true);
		if (krbRealm != null) {
                    m_settings.m_krbRealm = krbRealm.getString();
                }

		Variant krbServiceName = getOptionalSetting("KrbServiceName", in_settings);
		m_definedSettings.put("KrbServiceName", true);
		if (krbServiceName != null) {
                    m_settings.m_krbServiceName = krbServiceName.getString();
                }

		// Credentials are reset before reading so that they stay null unless the final mechanism
		// actually uses them.
		m_settings.m_username = null;
		m_settings.m_password = null;

		m_definedSettings.put("UID", true);
		// UID is read for both SASL_PLAIN_UID and UIDPWD. If the user named the mechanism, UID is
		// fetched with getRequiredSetting. If the mechanism was defaulted, a missing or empty UID
		// becomes "anonymous" with a warning.
		if (AuthMech.SASL_PLAIN_UID == m_settings.m_authMech || AuthMech.UIDPWD == m_settings.m_authMech) {
			if (m_authMechSpecifiedByUser) {
				Variant uid = getRequiredSetting("UID", in_settings);
				m_settings.m_username = uid.getString();
			} else {
				Variant username = getOptionalSetting("UID", in_settings);
				if (username != null) {
					m_settings.m_username = username.getString();
				}

				if (m_settings.m_username == null || m_settings.m_username.length() == 0) {
					m_settings.m_username = "anonymous";
					if (null != getWarningListener()) {
						getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
								HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET.name(), new String[] { "UID", "anonymous" }));
					}
				}
			}
		}

		m_definedSettings.put("PWD", true);
		// Only UIDPWD reads a password. It follows the same rule as UID, so an empty PWD on a
		// defaulted mechanism becomes "anonymous".
		if (AuthMech.UIDPWD == m_settings.m_authMech) {
			if (m_authMechSpecifiedByUser) {
				Variant password = getRequiredSetting("PWD", in_settings);
				m_settings.m_password = password.getString();
			} else {
				Variant password = getOptionalSetting("PWD", in_settings);
				if (password != null) {
					m_settings.m_password = password.getString();
				}
				if (m_settings.m_password == null || m_settings.m_password.length() == 0) {
					m_settings.m_password = "anonymous";
					if (null != getWarningListener()) {
						getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
								HiveJDBCMessageKey.CONN_PARAMETER_NOT_SET.name(), new String[] { "PWD", "anonymous" }));
					}
				}
			}
		}

		// The SSL keys are marked as defined even when SSL is off, so they are never forwarded to
		// the server as SET statements.
		m_definedSettings.put("SSLKeyStore", true);
		m_definedSettings.put("SSLKeyStorePwd", true);
		m_definedSettings.put("SSLTrustStore", true);
		m_definedSettings.put("SSLTrustStorePwd", true);
		m_definedSettings.put("AllowSelfSignedCerts", true);
		m_definedSettings.put("CAIssuedCertNamesMismatch", true);
		// m_enableSSL here also reflects the forcing done by the SSL AuthMech variants, not just
		// the ssl option.
		if (m_settings.m_enableSSL) {
			Variant sslkeystore = getOptionalSetting("SSLKeyStore", in_settings);
			if (null != sslkeystore) {
			    m_settings.m_sslKeyStore = sslkeystore.getString();
			}

			Variant sslkeystorepwd = getOptionalSetting("SSLKeyStorePwd", in_settings);
			if (null != sslkeystorepwd) {
			    m_settings.m_sslKeyStorePwd = sslkeystorepwd.getString();
			}

			Variant trustkeystore = getOptionalSetting("SSLTrustStore", in_settings);
			if (null != trustkeystore) {
			    m_settings.m_sslTrustStore = trustkeystore.getString();
			}

			Variant trustkeystorepwd = getOptionalSetting("SSLTrustStorePwd", in_settings);
			if (null != trustkeystorepwd) {
			    m_settings.m_sslTrustStorePwd = trustkeystorepwd.getString();
			}

			m_settings.m_allowSelfSigned = false;
			Variant allowselfsign = getOptionalSetting("AllowSelfSignedCerts", in_settings);
			if (allowselfsign != null) {
				try {
					// 1 allows self-signed certificates and any other integer disallows them. A
					// non-integer throws rather than falling back to a default.
					m_settings.m_allowSelfSigned = allowselfsign.getInt() == 1;
				} catch (Exception ex) {
					ErrorException e;
					e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
							new String[] { "AllowSelfSignedCerts", allowselfsign.getString(), "0 , 1" });
					e.initCause(ex);
					throw e;
				}
			}

			m_settings.m_certNamesMismatch = false;
			Variant certnamesmismatch = getOptionalSetting("CAIssuedCertNamesMismatch", in_settings);
			if (certnamesmismatch != null) {
				try {
					m_settings.m_certNamesMismatch = certnamesmismatch.getInt() == 1;
				} catch (Exception ex) {
					ErrorException e;
					e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
							new String[] { "CAIssuedCertNamesMismatch", certnamesmismatch.getString(), "0 , 1" });
					e.initCause(ex);
					throw e;
				}
			}
		}

		// Advanced options
		Variant nativeQuery = getOptionalSetting("UseNativeQuery", in_settings);
		m_definedSettings.put("UseNativeQuery", true);
		if (null != nativeQuery) {
			try {
			    m_settings.m_useNativeQuery = (nativeQuery.getInt() == 1);
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_NATIVEMODE_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		Variant delegationUID = getOptionalSetting("DelegationUID", in_settings);
		m_definedSettings.put("DelegationUID", true);
		if (null != delegationUID) {
			try {
			    m_settings.m_delegationUID = delegationUID.getString();
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_DELEGATIONUID_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		Variant stringColumnSize = getOptionalSetting("DefaultStringColumnLength", in_settings);
		m_definedSettings.put("DefaultStringColumnLength", true);
		if (null != stringColumnSize) {
			try {
			    // The value is read as a short. Anything at or below zero, or above
			    // VARCHAR_MAX_COLUMN_SIZE, is replaced by the default with a warning. A failed
			    // conversion also falls back to the default, with a warning rather than an
			    // exception.
			    m_settings.m_stringColumnSize = stringColumnSize.getShort();
				if (m_settings.m_stringColumnSize <= 0 || m_settings.m_stringColumnSize > HiveCommonJDBC.VARCHAR_MAX_COLUMN_SIZE) {
					m_settings.m_stringColumnSize = HiveCommonJDBC.VARCHAR_DEFAULT_COLUMN_SIZE;
					if (null != getWarningListener()) {
						getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
								HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR.name(),
								new String[] { "Column size value is invalid." }));
					}
				}
			} catch (Exception ex) {
			    m_settings.m_stringColumnSize = HiveCommonJDBC.VARCHAR_DEFAULT_COLUMN_SIZE;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
							HiveJDBCMessageKey.CONN_STRINGCOLUMNSIZE_ERR.name(),
							new String[] { "Column size data type is invalid." }));
				}
			}
		}

		// Implementation-specific values come first, so that a SocketTimeOut given below overrides them.
		setDriverSpecificSettings();

		Variant timeout = getOptionalSetting("SocketTimeOut", in_settings);
		m_definedSettings.put("SocketTimeOut", true);
		if (null != timeout) {
			try {
			    // Seconds are converted to milliseconds, so 30 becomes 30000. A negative result is
			    // clamped to 0, and a non-integer gives 0; both post a warning.
			    m_settings.m_timeout = timeout.getInt() * 1000;
				if (m_settings.m_timeout < 0) {
					m_settings.m_timeout = 0;
					if (null != getWarningListener()) {
						getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
								HiveJDBCMessageKey.CONN_SOCKETTIMEOUT_ERR.name(),
								new String[] { "Timeout value cannot be negative." }));
					}
				}
			} catch (Exception ex) {
			    m_settings.m_timeout = 0;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
							HiveJDBCMessageKey.CONN_SOCKETTIMEOUT_ERR.name(),
							new String[] { "Timeout value must be an integer." }));
				}
			}
		}

		Variant rowsFetchedBlock = getOptionalSetting("RowsFetchedPerBlock", in_settings);
		m_definedSettings.put("RowsFetchedPerBlock", true);
		if (null != rowsFetchedBlock) {
			try {
			    m_settings.m_rowsFetchedPerBlock = rowsFetchedBlock.getInt();
				// Only negative values are rejected, falling back to 10000. A value of 0 is kept
				// as given.
				if (m_settings.m_rowsFetchedPerBlock < 0) {
					m_settings.m_rowsFetchedPerBlock = 10000;
					if (null != getWarningListener()) {
						getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
								HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR.name(),
								new String[] { "Value of RowsFetchedPerBlock cannot be negative." }));
					}
				}
			} catch (Exception ex) {
			    m_settings.m_rowsFetchedPerBlock = 10000;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
							HiveJDBCMessageKey.CONN_ROWSFETCHEDPERBLOCK_ERR.name(),
							new String[] { "Value of RowsFetchedPerBlock must be an integer." }));
				}
			}
		}

		Variant decimalColumnScale = getOptionalSetting("DecimalColumnScale", in_settings);
		m_definedSettings.put("DecimalColumnScale", true);
		if (null != decimalColumnScale) {
			try {
			    m_settings.m_decimalColumnScale = decimalColumnScale.getShort();
				// The accepted range is 0 to 38 inclusive. For example, 39 or -1 falls back to 10
				// with a warning.
				if (m_settings.m_decimalColumnScale < 0
						|| m_settings.m_decimalColumnScale > 38) {
					m_settings.m_decimalColumnScale = 10;
					if (null != getWarningListener()) {
						getWarningListener()
								.postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
										HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR.name(),
										new String[] { "Value of Decimal Column Scale must be less than 38 and greater or equal to 0." }));
					}
				}
			} catch (Exception ex) {
			    m_settings.m_decimalColumnScale = 10;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
							HiveJDBCMessageKey.CONN_DECIMALCOLUMNSCALE_ERR.name(),
							new String[] { "Value of Decimal Column Scale must be an integer." }));
				}
			}
		}

		Variant switchCataANDSchema = getOptionalSetting("CatalogSchemaSwitch", in_settings);
		m_definedSettings.put("CatalogSchemaSwitch", true);
		if (null != switchCataANDSchema) {
			try {
			    // 1 enables the switch. IncorrectTypeException is caught first so that it gets its
			    // own type-specific message key; any other failure uses the general key.
			    m_settings.m_switchCataANDSchema = (switchCataANDSchema.getInt() == 1);
			} catch (IncorrectTypeException ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_TYPE_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_SWITCHCATASCHEMA_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		Variant preparedMetaLimitZero = getOptionalSetting("PreparedMetaLimitZero", in_settings);
		m_definedSettings.put("PreparedMetaLimitZero", true);
		if (null != preparedMetaLimitZero) {
			try {
			    // Only 1 enables it; any other integer disables it. Conversion failures throw with
			    // either the type-specific or the general key.
			    if (preparedMetaLimitZero.getInt() == 1) {
			        m_settings.m_preparedStmtGetMetadataLimitZero = true;
			    } else {
			        m_settings.m_preparedStmtGetMetadataLimitZero = false;
			    }
			} catch (IncorrectTypeException ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_TYPE_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_PREPAREDMETALIMITZERO_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		Variant lowercaseColumnNameAliase = getOptionalSetting("LowerCaseResultSetColumnName", in_settings);
		m_definedSettings.put("LowerCaseResultSetColumnName", true);
		if (null != lowercaseColumnNameAliase) {
			try {
			    // Unlike the options above, a bad value here does not throw. It resets to true and
			    // posts a warning.
			    if (lowercaseColumnNameAliase.getInt() == 1) {
			        m_settings.m_lowercaseColumnNameAliase = true;
			    } else {
			        m_settings.m_lowercaseColumnNameAliase = false;
			    }
			} catch (Exception ex) {
                m_settings.m_lowercaseColumnNameAliase = true;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
							HiveJDBCMessageKey.CONN_LOWERCASE_COLUMNNAME_ALIASE_ERROR.name()));
				}
			}
		}

		Variant pushdownCatalogFunctionFilters = getOptionalSetting("PushdownCatalogFunctionFilters", in_settings);
		m_definedSettings.put("PushdownCatalogFunctionFilters", true);
		if (null != pushdownCatalogFunctionFilters) {
			try {
			    // This follows the same rule as LowerCaseResultSetColumnName: 1 means true, other
			    // integers mean false, and a non-integer gives true plus a warning.
			    if (pushdownCatalogFunctionFilters.getInt() == 1) {
			        m_settings.m_pushdownCatalogFunctionFilters = true;
			    } else {
			        m_settings.m_pushdownCatalogFunctionFilters = false;
			    }
			} catch (Exception ex) {
			    m_settings.m_pushdownCatalogFunctionFilters = true;
				if (null != getWarningListener()) {
					getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
							HiveJDBCMessageKey.CONN_PUSHDOWN_CATALOG_FUNCTION_FILTERS_ERROR.name()));
				}
			}
		}

		Variant stripCatalogName = getOptionalSetting("StripCatalogName", in_settings);
		m_definedSettings.put("StripCatalogName", true);
		if (null != stripCatalogName) {
			try {
			    // Only 0 can turn stripping off, and only when UseNativeQuery is off. Any other
			    // integer leaves it at true.
			    if (0 == stripCatalogName.getInt()) {
			        // stripping can only be turned off when native queries are not used
			        if (!m_settings.m_useNativeQuery) {
			            m_settings.m_stripCatalogName = false;
			        }
			    }
			} catch (IncorrectTypeException ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_TYPE_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_STRIPCATALOGNAME_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		// stripCatalogName is not supported when switch catalog and schema is enabled
		if (m_settings.m_switchCataANDSchema) {
		    m_settings.m_stripCatalogName = false;
		}

                Variant supportTimeOnlyTimestamp = getOptionalSetting("SupportTimeOnlyTimestamp", in_settings);
                m_definedSettings.put("SupportTimeOnlyTimestamp", true);

                if (null != supportTimeOnlyTimestamp) {
                        try {
                            // Only 0 turns support off. Any other integer keeps the default of
                            // true.
                            if (0 == supportTimeOnlyTimestamp.getInt()) {
                                m_settings.m_supportTimeOnlyTimestamp = false;
                            }
                        } catch (IncorrectTypeException ex) {
                                ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
                                                .createGeneralException(HiveJDBCMessageKey.CONN_SUPPORT_TIME_ONLY_TIMESTAMP_TYPE_ERR.name(), ex.getMessage());
                                e.initCause(ex);
                                throw e;
                        } catch (Exception ex) {
                                ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
                                                .createGeneralException(HiveJDBCMessageKey.CONN_SUPPORT_TIME_ONLY_TIMESTAMP_ERR.name(), ex.getMessage());
                                e.initCause(ex);
                                throw e;
                        }
                }


	  /*
		 * Create client.
		 *
		 * If no socket timeout was given by the user but one is set, the client
		 * is recreated without a socket timeout.
		 */
        IHiveClientFactory factory = ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getClientFactory();
        // The factory comes from the driver singleton, so the registered driver must be a
        // HiveJDBCCommonDriver for this cast to work.
        m_hiveClient = factory.createClient(m_settings, m_log, getWarningListener());
	  // The client is built once with whatever timeout the settings hold; if the user gave no SocketTimeOut but a nonzero timeout was set
	  // by then, the first session is closed and a second client is created with timeout 0, so an
	  // unrequested timeout never applies to the live session.
	  if (null == timeout && 0 != m_settings.m_timeout) {
            m_hiveClient.closeSession();
            m_settings.m_timeout = 0;
            m_hiveClient = factory.createClient(m_settings, m_log, getWarningListener());
	  }

	  // This is only needed on the ZooKeeper path, because the non-ZooKeeper branch already marked
	  // Port when reading it.
	  if (null != zkQuorum) {
	    // Port is marked as handled so it is not passed to the server
	    m_definedSettings.put("Port", true);
	  }

	    //Handle connection parameter passed to server
	    TreeMap<String, String> treeParams = new TreeMap<String, String>();
	    // Keys absent from m_definedSettings are collected here. The four logging and locale keys
	    // are excluded with case-sensitive equals. Collecting into a TreeMap means the SET
	    // statements go out in natural String key order.
	    for(Iterator<String> iter = m_requestMap.getKeysIterator();iter.hasNext();)
	    {
	      final String key = iter.next();

	      if(!m_definedSettings.containsKey(key)&&!key.equals("DriverLocale")
	          && !key.equals("LogLevel")
	          && !key.equals("LogPath")
              && !key.equals("LogNamespace") ) {
	        // The key comes from the map's own iterator, so getProperty finds an entry for it.
	        treeParams.put(key, m_requestMap.getProperty(key).getString());
	      }
	    }
	    LogUtilities.logDebug(treeParams.toString(), m_log);

	    Iterator<String> itKey = treeParams.keySet().iterator();
	    for (String key = null; itKey.hasNext();)
	    {
	      key = itKey.next();
	      // Key and value are concatenated unchanged. For example, a request entry
	      // hive.exec.parallel=true becomes "SET hive.exec.parallel=true".
	      String statement = "SET " + key + "=" + treeParams.get(key);
	      try
	      {
	          // A failed SET posts a warning and the loop continues with the next key. Connect
	          // still succeeds.
	          m_hiveClient.executeUpdate(statement, null);
	      } catch(ErrorException e)
	      {
	          if (null != getWarningListener())
	          {
	              getWarningListener().postWarning(new Warning(
	                      WarningCode.GENERAL_WARNING, HiveCommonJDBC.HIVE_ERROR,
	                      e.getMessageKeyOrText(),e.getMessageParams()));
	          }
	      }
	    }
	}

        /**
         * Implement in subclass if the subclass needs to use its own default
         * settings which differ from {@link HiveJDBCSettings}'s defaults.
         */
        protected abstract void setImplementationDefaultSettings();

        /**
         * connect calls this to validate the license, so implementations must return a usable
         * handler by that point.
         */
        protected abstract ProductInfoHandler getProductInfoHandler();

	/**
	 * Processes the comments of the given query.
	 *
	 * @param in_sql
	 * 		The SQL statement being submitted, may contain proprietary
	 * 		grammar.
	 * @return The query after its comments have been processed.
	 */
	@Override
	public String toNativeSQL(String in_sql) {
		LogUtilities.logFunctionEntrance(getConnectionLog(), in_sql);

		// m_settings is first created in connect, so this depends on connect having run. Whether
		// comment hints are kept depends on the platform's support for the recorded server
		// version.
		return ParseQueryUtils.parseCommentsOnSingleQuery(in_sql, m_settings.m_platformVersionUtils.supportsQueryCommentHints(m_settings.m_serverVersion));
	}

	/**
	 * Creates and returns a new HiveStatement object created using the current
	 * settings.
	 *
	 * @return The correct Statement type
	 * @throws ErrorException
	 *            ErrorException which contains error info on the specific
	 *            failure which occurred
	 */
	@Override
	public IStatement createStatement() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());
		// Each statement receives this connection and the original request map from connect, so
		// statements see the same raw settings the connection parsed.
		return new HiveJDBCStatement(this, m_requestMap);
	}

	/**
	 * Releases any resources associated with the connection to the Hive Server
	 * by closing the client session. A ErrorException is thrown indicating the
	 * failure which occurred.
	 *
	 * @throws ErrorException
	 *            ErrorException which contains error info on the specific
	 *            failure which occurred
	 */
	@Override
	public void disconnect() throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());
		// The null check covers disconnect being called before connect, or after a connect that
		// failed before the client was created.
		if (null != m_hiveClient) {
			m_hiveClient.closeSession();
		}
	}

	/**
	 * Updates settings for this connection based on the supplied list of
	 * settings. If any of the settings hold invalid values, ErrorException is
	 * thrown.
	 *
	 * @param in_settings
	 *            Mapping of setting keys to the updated values
	 * @return Container indicating the results of the attempted update of each
	 *         setting
	 * @throws ErrorException
	 *             ErrorException which contains error info on the specific
	 *             failure which occurred
	 */
	@Override
	public ConnSettingResponseMap updateConnectionSettings(final ConnSettingRequestMap in_settings)
			throws ErrorException {
		LogUtilities.logFunctionEntrance(getConnectionLog());

		// Parses into a separate settings object. m_settings and the live client are not modified
		// here.
		HiveJDBCSettings updatableSettings = new HiveJDBCSettings();
		ConnSettingResponseMap updateSetResponses = new ConnSettingResponseMap();

		// check for 'Authentication Setting'
		Variant authMech = getOptionalSetting("AuthMech", in_settings);

		if (null != authMech) {
			try {
				// As in connect, the integer is used as an enum index, and values out of range are
				// silently ignored.
				if (authMech.getInt() < AuthMech.values().length && authMech.getInt() >= 0) {
					// AuthMech is specified in the connect string and it is
					// within the range
					updatableSettings.m_authMech = AuthMech.values()[authMech.getInt()];
				}
			} catch (Exception ex) {
				ErrorException e;
				e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
						HiveJDBCMessageKey.CONN_CONF_ERROR.toString(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		Variant hiveServerType = getOptionalSetting("HiveServerType", in_settings);

		if (null != hiveServerType) {
			try {
				if (1 == hiveServerType.getInt()) {
					updatableSettings.m_hiveServerType = HiveServerType.HiveServer1;
				} else if (2 == hiveServerType.getInt()) {
					updatableSettings.m_hiveServerType = HiveServerType.HiveServer2;
				}
			} catch (Exception ex) {
				ErrorException e = HiveJDBCCommonDriver.s_HiveMessages
						.createGeneralException(HiveJDBCMessageKey.CONN_HIVESERVERTYPE_ERR.name(), ex.getMessage());
				e.initCause(ex);
				throw e;
			}
		}

		// check for 'Transport Setting'
		Variant ssl = getOptionalSetting("ssl", in_settings);
		m_definedSettings.put("ssl", true);
		if (ssl != null) {
			try {
				updatableSettings.m_enableSSL = ssl.getInt() == 1;
			} catch (Exception ex) {
				ErrorException e;
				e = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CONF_ERROR.name(),
						new String[] { "ssl", ssl.getString(), "0 , 1" });
				e.initCause(ex);
				throw e;
			}
		}

		Variant transportMode = getOptionalSetting("transportMode", in_settings);

		// Unlike connect, there is no platform check and no warning here. Any value other than
		// "http" or "binary", including an unknown string, maps to SASL.
		if (null != transportMode) {
			String trMode = transportMode.getString();
			if (trMode.equalsIgnoreCase("http")) {
				updatableSettings.m_transportMode = TransportMode.HTTP;
			} else if (trMode.equalsIgnoreCase("binary")) {
				updatableSettings.m_transportMode = TransportMode.BINARY;
			} else {
				updatableSettings.m_transportMode = TransportMode.SASL;
			}
		}

		// ZooKeeper settings
		Variant zkQuorum = getOptionalSetting("zk", in_settings);
		// Only the presence of zk is recorded here; the quorum string is not split or stored.
		if (null != zkQuorum) {
		    updatableSettings.m_dynamicServerDiscovery = true;

		}
		else {
		    updatableSettings.m_dynamicServerDiscovery = false;
		}

        // Each verify call records its outcome in updateSetResponses, which is then passed to the
        // driver-specific overload.
        verifyRequiredSetting("DatabaseType", in_settings, updateSetResponses);

        // The following have update ability
        verifyOptionalSetting("DefaultStringColumnLength", in_settings, updateSetResponses);
        verifyOptionalSetting("RowsFetchedPerBlock", in_settings, updateSetResponses);
        verifyOptionalSetting("AuthMech", in_settings, updateSetResponses);
        verifyOptionalSetting("SocketTimeOut", in_settings, updateSetResponses);
        verifyOptionalSetting("DelegationUID", in_settings, updateSetResponses);
        verifyOptionalSetting("ConnSchema", in_settings, updateSetResponses);
        verifyOptionalSetting("ssl", in_settings, updateSetResponses);
        verifyOptionalSetting("CatalogSchemaSwitch", in_settings, updateSetResponses);
        verifyOptionalSetting("PreparedMetaLimitZero", in_settings, updateSetResponses);
        verifyOptionalSetting("UseNativeQuery", in_settings, updateSetResponses);
        verifyOptionalSetting("StripCatalogName", in_settings, updateSetResponses);
        verifyOptionalSetting("SupportTimeOnlyTimestamp", in_settings, updateSetResponses);

        // Call driver-specific update method.
        return updateConnectionSettings(updatableSettings, in_settings, updateSetResponses);
    }

    /**
     * Update connection settings from the settings map passed in for particular driver.
     *
     * @param in_updatedSettings Updated settings
     * @param in_settings        Mapping of setting keys to the updated values
     * @param out_results        Container indicating the results of the attempted update of each
     *                           setting
     * @return updated ConnSettingResponseMap object
     */
    public ConnSettingResponseMap updateConnectionSettings(final HiveJDBCSettings in_updatedSettings,
                                                           final ConnSettingRequestMap in_settings,
                                                           final ConnSettingResponseMap out_results) {
        // The base version ignores the parsed settings and returns the responses unchanged.
        // Subclasses override it to actually apply updates.
        return out_results;
    }

    /**
     * Null until connect creates the client.
     */
    public IHiveClient getHiveClient(){
        return m_hiveClient;
    }

    /**
     * Null until connect runs; replaced by a new object on each connect call.
     */
    public HiveJDBCSettings getSettings(){
        return m_settings;
    }

	/**
	 * Returns the same pool for the life of the connection; after close it accepts no new tasks.
	 */
	public ExecutorService getThreadPool() {
        return m_threadPool;
    }

    /**
     * Implement in subclass if the subclass needs to update its settings
     * using its own defaults.
     */
    protected void setDriverSpecificSettings() {
    }

    /**
     * Called only when the user gave transportMode. BINARY allows NOAUTH and UIDPWD, SASL adds
     * SASL_KERBEROS and SASL_PLAIN_UID, and HTTP allows only UIDPWD. For example, HTTP with
     * SASL_KERBEROS returns false, so connect substitutes the platform default.
     */
    protected boolean isAuthMechValid(HiveJDBCSettings settings) {
        switch (settings.m_transportMode) {
            case BINARY:
                //NOAUTH or UIDPWD
                return AuthMech.NOAUTH == settings.m_authMech || AuthMech.UIDPWD == settings.m_authMech;
            case SASL:
                //KERBEROS, PLAIN_UID, or PLAIN_UIDPWD
                return AuthMech.SASL_KERBEROS == settings.m_authMech
                    || AuthMech.SASL_PLAIN_UID == settings.m_authMech
                    || AuthMech.UIDPWD == settings.m_authMech;
            case HTTP:
                return AuthMech.UIDPWD == settings.m_authMech;
            // Any other transport constant is treated as incompatible with every mechanism.
            default:
                return false;
        }
    }

    /**
     * Sets the default properties for this class.
     *
     * @throws ErrorException
     *             ErrorException which contains error info on the specific
     *             failure which occurred
     */
    private void setDefaultProperties() throws ErrorException {

        try {
            // Property IDs 101 and 139 are passed as raw numbers; the remaining properties use
            // named constants.
            setProperty(101, new Variant(Variant.TYPE_WSTRING, "HiveJDBC"));
            setProperty(139, new Variant(Variant.TYPE_WSTRING, "User"));
            // The current catalog comes from the driver singleton, so the driver must already be
            // set up before any connection is constructed.
            setProperty(SConnection.PROPERTY_CURRENT_CATALOG, new Variant(Variant.TYPE_WSTRING, ((HiveJDBCCommonDriver)DSIDriverSingleton.getInstance()).getCatalogName()));

            // The backtick is reported as the identifier quote character.
            setProperty(SDatabaseMetaData.PROPERTY_IDENTIFIER_QUOTE, new Variant(Variant.TYPE_WSTRING, "`"));
            // Each of the five maximum-length properties is given the same char value, as an
            // unsigned 16-bit Variant.
            setProperty(SDatabaseMetaData.PROPERTY_MAX_CATALOG_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
            setProperty(SDatabaseMetaData.PROPERTY_MAX_COLUMN_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
            setProperty(SDatabaseMetaData.PROPERTY_MAX_IDENTIFIER_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
            setProperty(SDatabaseMetaData.PROPERTY_MAX_SCHEMA_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
            setProperty(SDatabaseMetaData.PROPERTY_MAX_TABLE_NAME_LENGTH, new Variant(Variant.TYPE_UINT16, '\u0080'));
            setProperty(SDatabaseMetaData.PROPERTY_MAX_ROW_SIZE_INCLUDES_BLOBS, new Variant(Variant.TYPE_WSTRING, "N"));

        } catch (Exception e) {
        // Any failure while setting a property is rethrown as CONN_DEFAULT_PROP_SETTING_ERR, which
        // aborts the constructor before the thread pool is created.
        throw HiveJDBCCommonDriver.s_HiveMessages
            .createGeneralException(HiveJDBCMessageKey.CONN_DEFAULT_PROP_SETTING_ERR.name(), e.getMessage());
    }

    }
}
