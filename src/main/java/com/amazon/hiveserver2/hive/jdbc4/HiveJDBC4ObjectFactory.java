/*
 * Hive subclass of JDBC4ObjectFactory. Each of its factory methods forwards its arguments
 * unchanged to the superclass, so the statement, connection and metadata shim objects it returns
 * are exactly those the base JDBC4 factory builds. Any SQLException thrown by the base factory
 * propagates directly to the caller.
 */
package com.amazon.hiveserver2.hive.jdbc4;

import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.jdbc.common.SCallableStatement;
import com.amazon.hiveserver2.jdbc.common.SConnection;
import com.amazon.hiveserver2.jdbc.common.SDatabaseMetaData;
import com.amazon.hiveserver2.jdbc.common.SPreparedStatement;
import com.amazon.hiveserver2.jdbc.common.SStatement;
import com.amazon.hiveserver2.jdbc.jdbc4.JDBC4ObjectFactory;
import com.amazon.hiveserver2.support.ILogger;

import java.sql.SQLException;

/**
 * <i>Driver-specific</i> implementation of the factory that creates shim objects for all the JDBC client-facing
 * interfaces.
 */
public class HiveJDBC4ObjectFactory extends JDBC4ObjectFactory {

  /**
   * {@inheritDoc}
   */
  protected SCallableStatement createCallableStatement(String sql, IStatement implStatement,
                                                       SConnection connection, int timeout) throws SQLException {
    // Passes the SQL text, implementation statement, owning connection and timeout through exactly
    // as received.
    return super.createCallableStatement(sql, implStatement, connection, timeout);
  }

  /**
   * {@inheritDoc}
   */
  protected SConnection createConnection(IConnection implConnection, String connectionURLstring)
                                                                                          throws SQLException {
    // The wrapped IConnection and the connection URL string go to the base factory unchanged.
    return super.createConnection(implConnection, connectionURLstring);
  }

  /**
   * {@inheritDoc}
   */
  protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger log) throws SQLException {
    // Passes the connection and logger straight to the base factory.
    return super.createDatabaseMetaData(connection, log);
  }

  /**
   * {@inheritDoc}
   */
  protected SPreparedStatement createPreparedStatement(String sql, IStatement implStatement,
                                                       SConnection connection, int timeout) throws SQLException {
    return super.createPreparedStatement(sql, implStatement, connection, timeout);
  }

  /**
   * {@inheritDoc}
   */
  protected SStatement createStatement(IStatement implStatement, SConnection connection, int timeout)
                                                                                          throws SQLException {
    return super.createStatement(implStatement, connection, timeout);
  }
}
