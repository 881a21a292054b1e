package com.amazon.hiveserver2.jdbc.jdbc4;

import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.jdbc.common.JDBCObjectFactory;
import com.amazon.hiveserver2.jdbc.common.SCallableStatement;
import com.amazon.hiveserver2.jdbc.common.SConnection;
import com.amazon.hiveserver2.jdbc.common.SDatabaseMetaData;
import com.amazon.hiveserver2.jdbc.common.SPreparedStatement;
import com.amazon.hiveserver2.jdbc.common.SStatement;
import com.amazon.hiveserver2.support.ILogger;

import java.sql.SQLException;

/**
 * Makes the JDBC 4 objects.
 */
public class JDBC4ObjectFactory extends JDBCObjectFactory {
  /**
   * Each maker only passes its arguments on to the matching common class. Note the order: the
   * prepared and callable makers put the SQL text first, while the timeout always goes last,
   * unchanged.
   */
  @Override
  protected SConnection createConnection(IConnection implConnection, String connectionURLstring) throws SQLException {
    return new SConnection(implConnection, connectionURLstring, this);
  }

  @Override
  protected SStatement createStatement(IStatement implStatement, SConnection connection, int timeout)
      throws SQLException {
    return new SStatement(implStatement, connection, timeout);
  }

  @Override
  protected SPreparedStatement createPreparedStatement(String sql, IStatement implStatement, SConnection connection,
      int timeout) throws SQLException {
    return new SPreparedStatement(sql, implStatement, connection, timeout);
  }

  @Override
  protected SCallableStatement createCallableStatement(String sql, IStatement implStatement, SConnection connection,
      int timeout) throws SQLException {
    return new SCallableStatement(sql, implStatement, connection, timeout);
  }

  @Override
  protected SDatabaseMetaData createDatabaseMetaData(SConnection connection, ILogger log) throws SQLException {
    return new SDatabaseMetaData(connection, log);
  }
}
