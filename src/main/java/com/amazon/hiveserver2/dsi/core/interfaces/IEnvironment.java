package com.amazon.hiveserver2.dsi.core.interfaces;

import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.Locale;

/**
 * Makes the connections of a driver.
 */
public interface IEnvironment {
  /**
   * Each new connection starts with the locale this environment holds at the time of the call.
   */
  IConnection createConnection() throws ErrorException;

  void close();

  /**
   * @return the locale that the connections made from now on start with.
   */
  Locale getLocale();

  void setLocale(Locale a_locale);
}
