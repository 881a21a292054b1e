package com.amazon.hiveserver2.support;

import java.util.Locale;

/**
 * A named log. Levels run from LOG_OFF (nothing) to LOG_TRACE (everything).
 */
public interface ILogger {
  /**
   * Higher numbers mean more detail. LogUtilities asks isEnabled(LOG_TRACE) before it builds an
   * entry.
   */
  int LOG_OFF = 0;
  int LOG_FATAL = 1;
  int LOG_ERROR = 2;
  int LOG_WARNING = 3;
  int LOG_INFO = 4;
  int LOG_DEBUG = 5;
  int LOG_TRACE = 6;

  /**
   * @return true if a message of the given level would be written.
   */
  boolean isEnabled(int a_level);

  /**
   * Writes a message at the given level, if that level is enabled.
   */
  void log(int a_level, String a_message);

  Locale getLocale();

  void setLocale(Locale a_locale);
}
