package com.amazon.hiveserver2.hive.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIEnvironment;
import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Hive implementation of JDBC Environment.
 */
public class HiveJDBCEnvironment extends DSIEnvironment {

  /**
   * Initialize a JDBC driver environment object.
   * 
   * @param a_driver The driver to use.
   * @throws ErrorException Thrown if unable to initialize the driver
   *         environment.
   */
  protected HiveJDBCEnvironment(HiveJDBCCommonDriver a_driver) throws ErrorException {
    super(a_driver);
    LogUtilities.logFunctionEntrance(a_driver.getDriverLog(), a_driver);
  }

  @Override
  public void close() {
    // Do nothing.
    LogUtilities.logFunctionEntrance(getLog());
  }

  @Override
  public IConnection createConnection() throws ErrorException {
    LogUtilities.logFunctionEntrance(getLog());
    // Each call returns a new connection tied to this environment.
    return new HiveJDBCConnection(this);
  }
}
