package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.impl.DSIMessageSource;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.Iterator;
import java.util.Locale;

/**
 * Helpers shared by the JDBC objects.
 */
public final class CommonCoreUtils {
  private CommonCoreUtils() {
  }

  /**
   * Logs the driver version and the connection settings, with the password hidden.
   */
  public static void logConnectionFunctionEntrance(ILogger a_log, ConnSettingRequestMap a_requestMap,
      int a_major, int a_minor, int a_hotFix, int a_build) {
    // The settings string is built only when INFO logging is on.
    if (null == a_log || !a_log.isEnabled(ILogger.LOG_INFO)) {
      return;
    }
    StringBuilder settings = new StringBuilder();
    for (Iterator<String> keys = a_requestMap.getKeysIterator(); keys.hasNext();) {
      String key = keys.next();
      // Any key containing PWD in any case is masked, so both PWD and pwd are hidden.
      String value = key.toUpperCase(Locale.ROOT).contains("PWD") ? "****" : a_requestMap.getProperty(key).getString();
      settings.append(key).append('=').append(value).append(keys.hasNext() ? ";" : "");
    }
    a_log.log(ILogger.LOG_INFO, "Driver version " + a_major + "." + a_minor + "." + a_hotFix + "." + a_build
        + ", connecting with " + settings);
  }

  /**
   * @return the error as a SQLException whose text is in the given locale.
   */
  public static SQLException toSQLException(ErrorException a_error, Locale a_locale) {
    // A key equal to the message is already text and is used as it is. Otherwise it is looked up
    // in the locale with the error's parameters.
    String message = (null == a_error.getMessageKeyOrText() || a_error.getMessageKeyOrText().equals(a_error.getMessage()))
        ? a_error.getMessage()
        : DSIMessageSource.getMessage(a_locale, a_error.getMessageKeyOrText(), a_error.getMessageParams());
    // HYT00 is the timeout state, so callers can catch SQLTimeoutException for it.
    return "HYT00".equals(a_error.getSqlState())
        ? new SQLTimeoutException(message, a_error.getSqlState(), a_error.getNativeErrorCode(), a_error)
        : new SQLException(message, a_error.getSqlState(), a_error.getNativeErrorCode(), a_error);
  }

  /**
   * @return a SQLException for the given message key.
   */
  public static SQLException createSQLException(Locale a_locale, String a_sqlState, String a_key, String... a_params) {
    return new SQLException(DSIMessageSource.getMessage(a_locale, a_key, a_params), a_sqlState, HiveCommonJDBC.HIVE_ERROR);
  }
}
