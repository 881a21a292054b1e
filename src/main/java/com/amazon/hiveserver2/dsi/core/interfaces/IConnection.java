package com.amazon.hiveserver2.dsi.core.interfaces;

import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingResponseMap;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.Locale;

/**
 * A session with the server.
 */
public interface IConnection {
  /**
   * Settings are looked up by name without regard to case, since the request map compares its keys
   * that way.
   */
  void connect(ConnSettingRequestMap a_requestMap) throws ErrorException;

  void disconnect() throws ErrorException;

  void close();

  IStatement createStatement() throws ErrorException;

  String toNativeSQL(String a_sql);

  /**
   * @return every setting the connection knows, and which of them are required.
   */
  ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap a_requestMap) throws ErrorException;

  /**
   * @return the connection property with the given numeric id, or null.
   */
  Variant getProperty(int a_key);

  IWarningListener getWarningListener();

  void setWarningListener(IWarningListener a_listener);

  Locale getLocale();

  void setLocale(Locale a_locale);

  ILogger getConnectionLog();
}
