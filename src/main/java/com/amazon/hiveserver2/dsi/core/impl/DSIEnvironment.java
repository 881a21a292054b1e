package com.amazon.hiveserver2.dsi.core.impl;

import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.Locale;

/**
 * Base of the environments; logs to its driver's log.
 */
public abstract class DSIEnvironment implements IEnvironment {
  private final DSIDriver m_driver;
  /**
   * Starts as the JVM default locale at creation; connections copy it when they are made.
   */
  private Locale m_locale = Locale.getDefault();

  protected DSIEnvironment(DSIDriver a_driver) throws ErrorException {
    m_driver = a_driver;
  }

  public ILogger getLog() {
    return m_driver.getDriverLog();
  }

  @Override
  public Locale getLocale() {
    return m_locale;
  }

  @Override
  public void setLocale(Locale a_locale) {
    m_locale = a_locale;
  }
}
