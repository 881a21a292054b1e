package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The JDBC statement over a DSI statement. Hive reports no update counts: an update counts 0.
 */
public class SStatement extends SWrapper implements Statement {
  protected final SConnection m_connection;
  protected final IStatement m_statement;
  private int m_timeout;
  private int m_maxRows;
  private int m_fetchSize;
  private SResultSet m_resultSet;
  /**
   * -1 means no update count. JDBC uses it when the current result is a ResultSet or there are no
   * more results.
   */
  private int m_updateCount = -1;
  /**
   * Volatile, so a close on one thread is seen by checkOpen on another.
   */
  private volatile boolean m_closed;

  public SStatement(IStatement a_statement, SConnection a_connection, int a_timeout) {
    m_statement = a_statement;
    m_connection = a_connection;
    m_timeout = a_timeout;
  }

  /**
   * The statement is checked before the connection. A closed statement on a closed connection
   * therefore reports the statement's HY010.
   */
  protected void checkOpen() throws SQLException {
    if (m_closed) {
      throw CommonCoreUtils.createSQLException(
          m_connection.getConnection().getLocale(), "HY010", HiveJDBCMessageKey.JDBC_CLOSED.name(), "statement");
    }
    m_connection.checkOpen();
  }

  /**
   * Runs the query; the result set, if any, becomes the current one.
   */
  protected boolean run(String a_sql) throws SQLException {
    checkOpen();
    // Any earlier ResultSet is closed and the count reset before execution, even when the
    // execution then fails.
    closeResultSet();
    IResult result;
    try {
      result = m_statement.execute(a_sql, m_timeout);
    } catch (ErrorException e) {
      throw m_connection.toSQLException(e);
    }
    // A null result means the statement produced no rows. With no count from Hive, 0 is reported.
    if (null == result) {
      m_updateCount = 0;
      return false;
    }
    // The row limit is fixed when the result set is created. Later calls to setMaxRows do not
    // change an open result set.
    m_resultSet = new SResultSet(this, result, m_maxRows);
    return true;
  }

  protected ResultSet runQuery(String a_sql) throws SQLException {
    // A statement that returns no rows still ran on the server before this exception is thrown.
    if (!run(a_sql)) {
      throw CommonCoreUtils.createSQLException(
          m_connection.getConnection().getLocale(), "HY000", HiveJDBCMessageKey.JDBC_NO_RESULT.name());
    }
    return m_resultSet;
  }

  protected int runUpdate(String a_sql) throws SQLException {
    // Rows from a query passed here are discarded at once, and the update count goes back to -1.
    if (run(a_sql)) {
      closeResultSet();
    }
    return 0;
  }

  private void closeResultSet() throws SQLException {
    if (null != m_resultSet) {
      m_resultSet.close();
      m_resultSet = null;
    }
    // Every close resets the count, so getUpdateCount returns -1 until the next execution that
    // yields no rows.
    m_updateCount = -1;
  }

  @Override
  public boolean execute(String a_sql) throws SQLException {
    return run(a_sql);
  }

  @Override
  public ResultSet executeQuery(String a_sql) throws SQLException {
    return runQuery(a_sql);
  }

  @Override
  public int executeUpdate(String a_sql) throws SQLException {
    return runUpdate(a_sql);
  }

  @Override
  public void cancel() throws SQLException {
    checkOpen();
    try {
      m_statement.cancel();
    } catch (ErrorException e) {
      throw m_connection.toSQLException(e);
    }
  }

  @Override
  public void close() throws SQLException {
    // The result set is closed before the DSI statement. The flag is set only after both succeed,
    // so a failed close leaves the statement open and can be retried.
    if (!m_closed) {
      closeResultSet();
      m_statement.close();
      m_closed = true;
    }
  }

  @Override
  public boolean isClosed() {
    return m_closed;
  }

  @Override
  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return m_resultSet;
  }

  @Override
  public int getUpdateCount() throws SQLException {
    checkOpen();
    return m_updateCount;
  }

  @Override
  public boolean getMoreResults() throws SQLException {
    // Each execution yields at most one result. Closing it and returning false with a count of -1
    // signals that no results remain.
    checkOpen();
    closeResultSet();
    return false;
  }

  @Override
  public boolean getMoreResults(int a_current) throws SQLException {
    // The argument is ignored, and the current result is always closed.
    return getMoreResults();
  }

  @Override
  public int getQueryTimeout() throws SQLException {
    checkOpen();
    return m_timeout;
  }

  @Override
  public void setQueryTimeout(int a_seconds) throws SQLException {
    checkOpen();
    // The value is not checked here. It takes effect on the next execution.
    m_timeout = a_seconds;
  }

  @Override
  public int getMaxRows() throws SQLException {
    checkOpen();
    return m_maxRows;
  }

  @Override
  public void setMaxRows(int a_max) throws SQLException {
    checkOpen();
    m_maxRows = a_max;
  }

  @Override
  public int getFetchSize() throws SQLException {
    checkOpen();
    return m_fetchSize;
  }

  @Override
  public void setFetchSize(int a_rows) throws SQLException {
    checkOpen();
    m_fetchSize = a_rows;
  }

  @Override
  public Connection getConnection() throws SQLException {
    checkOpen();
    return m_connection;
  }

  @Override
  public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
  @Override
  public void setFetchDirection(int a_direction) throws SQLException { if (ResultSet.FETCH_FORWARD != a_direction) { throw new SQLFeatureNotSupportedException(); } }
  @Override
  public int getResultSetConcurrency() { return ResultSet.CONCUR_READ_ONLY; }
  @Override
  public int getResultSetType() { return ResultSet.TYPE_FORWARD_ONLY; }
  @Override
  public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  @Override
  public SQLWarning getWarnings() { return null; }
  @Override
  public void clearWarnings() { }
  @Override
  public int getMaxFieldSize() { return 0; }
  @Override
  public void setMaxFieldSize(int a_max) { }
  @Override
  public void setEscapeProcessing(boolean a_enable) { }
  @Override
  public boolean isPoolable() { return false; }
  @Override
  public void setPoolable(boolean a_poolable) { }
  @Override
  public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean isCloseOnCompletion() { return false; }
  @Override
  public void setCursorName(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void addBatch(String a_sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int executeUpdate(String a_sql, int a_keys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int executeUpdate(String a_sql, int[] a_columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public int executeUpdate(String a_sql, String[] a_columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean execute(String a_sql, int a_keys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean execute(String a_sql, int[] a_columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public boolean execute(String a_sql, String[] a_columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
