package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriver;
import com.amazon.hiveserver2.dsi.core.impl.DSILogger;
import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.hivecommon.BrandingPreferences;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The java.sql.Driver of a sub-protocol: parses the URL, and makes connections through the DSI
 * driver that the start names.
 */
public abstract class AbstractDriver implements Driver {
  /** @return the DSI driver to connect through; read at each connect. */
  protected abstract DSIDriver getDSIDriver();

  /**
   * The name without "jdbc:" and the slashes; URLs must start with jdbc:<sub-protocol>://.
   */
  protected abstract String getSubProtocol();

  /** @return the DatabaseType setting given unless the user gives one. */
  protected abstract String getDatabaseType();

  /** @return the HiveServerType setting given unless the user gives one. */
  protected abstract String getServerType();

  protected abstract JDBCObjectFactory getObjectFactory();

  @Override
  public boolean acceptsURL(String a_url) {
    // A null URL is refused rather than thrown on, and the prefix match is case sensitive.
    return null != a_url && a_url.startsWith(prefix());
  }

  private String prefix() {
    return "jdbc:" + getSubProtocol() + "://";
  }

  @Override
  public Connection connect(String a_url, Properties a_info) throws SQLException {
    if (!acceptsURL(a_url)) {
      // DriverManager offers the URL to each registered driver, so a URL meant for another driver
      // returns null rather than throwing.
      return null;
    }
    ConnSettingRequestMap settings = parseSettings(a_url, a_info);
    // The locale is read before the connection exists, so even a failure to create it is reported
    // in that language.
    Locale locale = parseLocale(settings.getProperty("DriverLocale"));
    // Logging is configured before connecting, so the connect itself can be logged.
    configureLogging(settings);
    IConnection connection = createConnection(locale);
    try {
      List<String> missing = connection.updateConnectionSettings(settings).getMissingRequired();
      if (!missing.isEmpty()) {
        // 08001 is the SQL state for a connection that cannot be made. All missing names are
        // reported at once, separated by commas.
        throw CommonCoreUtils.createSQLException(locale, "08001",
            HiveJDBCMessageKey.CONN_REQUIRED_SETTING_MISSING.name(), String.join(", ", missing));
      }
      connection.setWarningListener(new SWarningListener(locale));
      connection.connect(settings);
    } catch (ErrorException e) {
      // The native connection is closed on every failure path. Only ErrorException needs
      // converting; other exceptions are rethrown as they are.
      connection.close();
      throw CommonCoreUtils.toSQLException(e, locale);
    } catch (SQLException | RuntimeException e) {
      connection.close();
      throw e;
    }
    // The JDBC wrapper is made only after the native connect succeeds.
    return getObjectFactory().createConnection(connection, a_url);
  }

  private IConnection createConnection(Locale a_locale) throws SQLException {
    try {
      IEnvironment environment = getDSIDriver().createEnvironment();
      environment.setLocale(a_locale);
      return environment.createConnection();
    } catch (ErrorException e) {
      throw CommonCoreUtils.toSQLException(e, a_locale);
    }
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String a_url, Properties a_info) throws SQLException {
    if (!acceptsURL(a_url)) {
      // An empty array, not null, for a URL this driver does not take.
      return new DriverPropertyInfo[0];
    }
    ConnSettingRequestMap settings = parseSettings(a_url, a_info);
    Locale locale = parseLocale(settings.getProperty("DriverLocale"));
    IConnection connection = createConnection(locale);
    try {
      return connection.updateConnectionSettings(settings).getProperties();
    } catch (ErrorException e) {
      throw CommonCoreUtils.toSQLException(e, locale);
    } finally {
      // The connection only serves to list settings and is always closed.
      connection.close();
    }
  }

  /**
   * Reads jdbc:&lt;sub-protocol&gt;://host:port/schema;Key=Value;... (or zk=quorum in place of
   * host:port/schema) and the properties; user and password become UID and PWD.
   */
  private ConnSettingRequestMap parseSettings(String a_url, Properties a_info) {
    ConnSettingRequestMap settings = new ConnSettingRequestMap();
    // The rest of the URL splits on semicolons. "h:10000/db;AuthMech=3" gives Host h, Port 10000,
    // ConnSchema db and AuthMech 3.
    String[] parts = a_url.substring(prefix().length()).split(";");
    String server = parts[0];
    if (server.startsWith("zk=")) {
      put(settings, "zk", server.substring("zk=".length()));
    } else if (!server.isEmpty()) {
      int slash = server.indexOf('/');
      String hostPort = (slash < 0) ? server : server.substring(0, slash);
      if (slash >= 0 && slash < server.length() - 1) {
        // A trailing slash with nothing after it sets no schema.
        put(settings, "ConnSchema", server.substring(slash + 1));
      }
      int colon = hostPort.lastIndexOf(':');
      put(settings, "Host", (colon < 0) ? hostPort : hostPort.substring(0, colon));
      if (colon >= 0) {
        put(settings, "Port", hostPort.substring(colon + 1));
      }
    }
    for (int i = 1; i < parts.length; i++) {
      int equals = parts[i].indexOf('=');
      // A part with no '=' or starting with '=' is ignored. The key is trimmed but the value is
      // not.
      if (equals > 0) {
        put(settings, parts[i].substring(0, equals).trim(), parts[i].substring(equals + 1));
      }
    }
    if (null != a_info) {
      for (String key : a_info.stringPropertyNames()) {
        String name = key.equalsIgnoreCase("user") ? "UID" : key.equalsIgnoreCase("password") ? "PWD" : key;
        // A setting from the URL wins over a property of the same name, including user and
        // password once renamed.
        if (null == settings.getProperty(name)) {
          put(settings, name, a_info.getProperty(key));
        }
      }
    }
    // The subclass defaults apply only when neither the URL nor the properties set these.
    if (null == settings.getProperty("DatabaseType")) {
      put(settings, "DatabaseType", getDatabaseType());
    }
    if (null == settings.getProperty("HiveServerType")) {
      put(settings, "HiveServerType", getServerType());
    }
    return settings;
  }

  private static void put(ConnSettingRequestMap a_settings, String a_key, String a_value) {
    a_settings.setProperty(a_key, new Variant(Variant.TYPE_WSTRING, a_value));
  }

  /**
   * @return the DriverLocale setting, such as en-US or en_US, or the JVM's locale if none is given.
   */
  private static Locale parseLocale(Variant a_setting) {
    // Underscores become hyphens, so en_US parses as the language tag en-US.
    return (null == a_setting) ? Locale.getDefault() : Locale.forLanguageTag(a_setting.getString().replace('_', '-'));
  }

  private static void configureLogging(ConnSettingRequestMap a_settings) {
    Variant level = a_settings.getProperty("LogLevel");
    if (null == level) {
      return;
    }
    int logLevel;
    try {
      // Clamped into LOG_OFF to LOG_TRACE. A level that cannot be read as an int turns logging
      // off.
      logLevel = Math.max(ILogger.LOG_OFF, Math.min(ILogger.LOG_TRACE, level.getInt()));
    } catch (ErrorException e) {
      logLevel = ILogger.LOG_OFF;
    }
    Variant path = a_settings.getProperty("LogPath");
    Variant namespace = a_settings.getProperty("LogNamespace");
    // An empty namespace is passed as null, the same as an absent one.
    DSILogger.configure(logLevel, (null == path) ? null : path.getString(),
        (null == namespace || namespace.getString().isEmpty()) ? null : namespace.getString());
  }

  @Override
  public int getMajorVersion() {
    return BrandingPreferences.defaultDriverMajorVersion;
  }

  @Override
  public int getMinorVersion() {
    return BrandingPreferences.defaultDriverMinorVersion;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    // No java.util.logging parent logger is offered; logging goes through DSILogger.
    throw new SQLFeatureNotSupportedException();
  }
}
