package com.amazon.hiveserver2.dsi.core.impl;

import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * The driver behind a JDBC start: makes environments, and owns the driver log.
 */
public abstract class DSIDriver {
  private final ILogger m_log;

  /**
   * Each environment of this driver writes to this log, a file named after a_logName.
   */
  protected DSIDriver(String a_logName) {
    m_log = new DSILogger(a_logName);
  }

  public ILogger getDriverLog() {
    return m_log;
  }

  public abstract IEnvironment createEnvironment() throws ErrorException;
}
