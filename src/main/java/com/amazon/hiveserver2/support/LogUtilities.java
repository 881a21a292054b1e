package com.amazon.hiveserver2.support;

import java.util.Arrays;

/**
 * Helpers that write the common kinds of log entries.
 */
public final class LogUtilities {
  private LogUtilities() {
  }

  /**
   * Logs, at trace level, the calling method with its arguments.
   */
  public static void logFunctionEntrance(ILogger a_log, Object... a_args) {
    // The level is checked first, so the stack walk and text building cost nothing when trace is
    // off.
    if (null == a_log || !a_log.isEnabled(ILogger.LOG_TRACE)) {
      return;
    }
    // Element 0 is this method, so element 1 is the method that called it.
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    a_log.log(ILogger.LOG_TRACE, caller.getClassName() + "." + caller.getMethodName()
        + (a_args.length == 0 ? "()" : "(" + Arrays.deepToString(a_args) + ")"));
  }

  public static void logDebug(String a_message, ILogger a_log) {
    if (null != a_log) {
      a_log.log(ILogger.LOG_DEBUG, a_message);
    }
  }

  public static void logError(Throwable a_error, ILogger a_log) {
    if (null != a_log) {
      a_log.log(ILogger.LOG_ERROR, String.valueOf(a_error));
    }
  }
}
