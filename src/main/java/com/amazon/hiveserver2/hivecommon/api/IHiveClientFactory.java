package com.amazon.hiveserver2.hivecommon.api;

import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Opens a session with the server that the settings name.
 */
public interface IHiveClientFactory {
  /**
   * Implementations may open a new session on each call; failing to reach or authenticate to the
   * server is thrown as ErrorException.
   */
  IHiveClient createClient(HiveJDBCSettings a_settings, ILogger a_log, IWarningListener a_listener)
      throws ErrorException;
}
