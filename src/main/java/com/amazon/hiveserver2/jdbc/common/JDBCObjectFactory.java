package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.support.ILogger;

import java.sql.SQLException;

/**
 * Makes the JDBC objects that a driver hands out.
 */
public abstract class JDBCObjectFactory {
  /**
   * Wraps a native connection that has already connected, together with the URL it was opened
   * with.
   */
  protected abstract SConnection createConnection(IConnection implConnection, String connectionURLstring)
      throws SQLException;

  protected abstract SStatement createStatement(IStatement implStatement, SConnection connection, int timeout)
      throws SQLException;

  protected abstract SPreparedStatement createPreparedStatement(String sql, IStatement implStatement,
      SConnection connection, int timeout) throws SQLException;

  protected abstract SCallableStatement createCallableStatement(String sql, IStatement implStatement,
      SConnection connection, int timeout) throws SQLException;

  protected abstract SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger log)
      throws SQLException;
}
