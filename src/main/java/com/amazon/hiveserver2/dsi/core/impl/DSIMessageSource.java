package com.amazon.hiveserver2.dsi.core.impl;

import com.amazon.hiveserver2.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Turns message keys and their parameters into texts and errors.
 */
public class DSIMessageSource {
  private static final String BUNDLE = "com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessages";

  /**
   * @return the text of the key in the given locale; the key itself if it has no text.
   */
  public static String getMessage(Locale a_locale, String a_key, String... a_params) {
    String text;
    try {
      text = ResourceBundle.getBundle(BUNDLE, a_locale).getString(a_key);
    } catch (MissingResourceException e) {
      // Without a text, the key and its parameters are returned: key K with a and b gives "K a,
      // b".
      return a_key + ((null == a_params || 0 == a_params.length) ? "" : " " + String.join(", ", a_params));
    }
    // MessageFormat fills {0} and {1}, and treats a single quote in the text as a quote mark.
    return new MessageFormat(text, a_locale).format(a_params);
  }

  public ErrorException createGeneralException(String a_key, String... a_params) {
    return createException("HY000", a_key, a_params);
  }

  public ErrorException createException(String a_sqlState, String a_key, String... a_params) {
    // The message is always in the JVM default locale, not the connection's.
    return new ErrorException(a_sqlState, HiveCommonJDBC.HIVE_ERROR, a_key, a_params, getMessage(Locale.getDefault(), a_key, a_params));
  }
}
