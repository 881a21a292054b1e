package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The JDBC connection over a DSI connection. Hive has no transactions: it is always in auto-commit.
 */
public class SConnection extends SWrapper implements Connection {
  /** The connection property that holds the current catalog. */
  public static final int PROPERTY_CURRENT_CATALOG = 22;

  private final IConnection m_connection;
  private final String m_url;
  private final JDBCObjectFactory m_factory;
  /**
   * Volatile so that a close on one thread is seen by checkOpen and isClosed on others without
   * locking.
   */
  private volatile boolean m_closed;

  public SConnection(IConnection a_connection, String a_url, JDBCObjectFactory a_factory) {
    m_connection = a_connection;
    m_url = a_url;
    m_factory = a_factory;
  }

  IConnection getConnection() {
    return m_connection;
  }

  String getURL() {
    return m_url;
  }

  /**
   * SQLSTATE 08003 is the SQL standard class for a connection that does not exist. The message is
   * localized with the DSI connection's locale.
   */
  void checkOpen() throws SQLException {
    if (m_closed) {
      throw CommonCoreUtils.createSQLException(
          m_connection.getLocale(), "08003", HiveJDBCMessageKey.JDBC_CLOSED.name(), "connection");
    }
  }

  SQLException toSQLException(ErrorException a_error) {
    return CommonCoreUtils.toSQLException(a_error, m_connection.getLocale());
  }

  /**
   * Every statement entry point goes through here. The closed check and the turning of DSI errors
   * into SQLException in the connection's locale therefore happen in one place.
   */
  private IStatement newStatement() throws SQLException {
    checkOpen();
    try {
      return m_connection.createStatement();
    } catch (ErrorException e) {
      throw toSQLException(e);
    }
  }

  @Override
  public Statement createStatement() throws SQLException {
    return m_factory.createStatement(newStatement(), this, 0);
  }

  @Override
  public PreparedStatement prepareStatement(String a_sql) throws SQLException {
    return m_factory.createPreparedStatement(a_sql, newStatement(), this, 0);
  }

  @Override
  public CallableStatement prepareCall(String a_sql) throws SQLException {
    return m_factory.createCallableStatement(a_sql, newStatement(), this, 0);
  }

  @Override
  public String nativeSQL(String a_sql) throws SQLException {
    checkOpen();
    return m_connection.toNativeSQL(a_sql);
  }

  @Override
  public DatabaseMetaData getMetaData() throws SQLException {
    checkOpen();
    return m_factory.createDatabaseMetaData(this, m_connection.getConnectionLog());
  }

  /**
   * Closing twice is a no-op. The flag is set before disconnecting, so a failed disconnect still
   * leaves this object closed. The finally block then releases the DSI connection anyway, and the
   * disconnect error is still thrown to the caller.
   */
  @Override
  public void close() throws SQLException {
    if (m_closed) {
      return;
    }
    m_closed = true;
    try {
      m_connection.disconnect();
    } catch (ErrorException e) {
      throw toSQLException(e);
    } finally {
      m_connection.close();
    }
  }

  @Override
  public boolean isClosed() {
    return m_closed;
  }

  @Override
  public boolean isValid(int a_timeout) {
    return !m_closed;
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    checkOpen();
    // The DSI connection's warning listener must be an SWarningListener, or this cast throws
    // ClassCastException; clearWarnings relies on the same.
    return ((SWarningListener) m_connection.getWarningListener()).getWarnings();
  }

  @Override
  public void clearWarnings() throws SQLException {
    checkOpen();
    ((SWarningListener) m_connection.getWarningListener()).clearWarnings();
  }

  @Override
  public String getCatalog() throws SQLException {
    checkOpen();
    // Null when the DSI connection holds no current-catalog property.
    Variant catalog = m_connection.getProperty(PROPERTY_CURRENT_CATALOG);
    return (null == catalog) ? null : catalog.getString();
  }

  @Override
  public Statement createStatement(int a_type, int a_concurrency) throws SQLException {
    checkResultSetType(a_type, a_concurrency);
    return createStatement();
  }

  @Override
  public PreparedStatement prepareStatement(String a_sql, int a_type, int a_concurrency) throws SQLException {
    checkResultSetType(a_type, a_concurrency);
    return prepareStatement(a_sql);
  }

  @Override
  public CallableStatement prepareCall(String a_sql, int a_type, int a_concurrency) throws SQLException {
    checkResultSetType(a_type, a_concurrency);
    return prepareCall(a_sql);
  }

  /**
   * The holdability argument is not checked here or in the two overloads below; only type and
   * concurrency are.
   */
  @Override
  public Statement createStatement(int a_type, int a_concurrency, int a_holdability) throws SQLException {
    return createStatement(a_type, a_concurrency);
  }

  @Override
  public PreparedStatement prepareStatement(String a_sql, int a_type, int a_concurrency, int a_holdability)
      throws SQLException {
    return prepareStatement(a_sql, a_type, a_concurrency);
  }

  @Override
  public CallableStatement prepareCall(String a_sql, int a_type, int a_concurrency, int a_holdability)
      throws SQLException {
    return prepareCall(a_sql, a_type, a_concurrency);
  }

  /**
   * Only forward-only, read-only results are accepted. Any other pair throws rather than being
   * downgraded with a warning. SDatabaseMetaData.supportsResultSetConcurrency gives the same
   * answer and must change with it.
   */
  private static void checkResultSetType(int a_type, int a_concurrency) throws SQLException {
    if (ResultSet.TYPE_FORWARD_ONLY != a_type || ResultSet.CONCUR_READ_ONLY != a_concurrency) {
      throw new SQLFeatureNotSupportedException();
    }
  }

  @Override
  public void setAutoCommit(boolean a_autoCommit) throws SQLException {
    checkOpen();
    // Turning auto-commit on is accepted as a no-op, since it is always on; turning it off throws.
    if (!a_autoCommit) {
      throw new SQLFeatureNotSupportedException();
    }
  }

  @Override
  public boolean getAutoCommit() throws SQLException {
    checkOpen();
    return true;
  }

  @Override
  public boolean isReadOnly() throws SQLException {
    checkOpen();
    return false;
  }

  @Override
  public void setReadOnly(boolean a_readOnly) throws SQLException {
    checkOpen();
  }

  @Override
  public void setCatalog(String a_catalog) throws SQLException {
    checkOpen();
  }

  @Override
  public int getTransactionIsolation() throws SQLException {
    checkOpen();
    return TRANSACTION_NONE;
  }

  @Override
  public void setTransactionIsolation(int a_level) throws SQLException {
    // TRANSACTION_NONE is the only level accepted, matching getTransactionIsolation and
    // SDatabaseMetaData.supportsTransactionIsolationLevel.
    if (TRANSACTION_NONE != a_level) {
      throw new SQLFeatureNotSupportedException();
    }
  }

  @Override
  public Map<String, Class<?>> getTypeMap() throws SQLException {
    // The returned map is immutable, so a caller cannot add mappings to it, and setTypeMap is
    // refused.
    return Collections.emptyMap();
  }

  @Override
  public int getHoldability() throws SQLException {
    return ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }

  @Override
  public void setHoldability(int a_holdability) throws SQLException {
    checkOpen();
  }

  @Override
  public Properties getClientInfo() throws SQLException {
    // A new, empty Properties on each call, so a caller that fills it changes nothing here.
    return new Properties();
  }

  @Override
  public String getClientInfo(String a_name) throws SQLException {
    return null;
  }

  @Override
  public String getSchema() throws SQLException {
    checkOpen();
    return null;
  }

  @Override
  public int getNetworkTimeout() throws SQLException {
    return 0;
  }

  @Override
  public void commit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void rollback() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setTypeMap(Map<String, Class<?>> a_map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Savepoint setSavepoint(String a_name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void rollback(Savepoint a_savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void releaseSavepoint(Savepoint a_savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public PreparedStatement prepareStatement(String a_sql, int a_keys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public PreparedStatement prepareStatement(String a_sql, int[] a_columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public PreparedStatement prepareStatement(String a_sql, String[] a_columns) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Connection.setClientInfo may only throw SQLClientInfoException, so that type stands where the
   * other methods throw SQLFeatureNotSupportedException.
   */
  @Override
  public void setClientInfo(String a_name, String a_value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  @Override
  public void setClientInfo(Properties a_properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  @Override
  public Array createArrayOf(String a_type, Object[] a_elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public Struct createStruct(String a_type, Object[] a_attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setSchema(String a_schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void abort(Executor a_executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  @Override
  public void setNetworkTimeout(Executor a_executor, int a_milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
