package com.amazon.hiveserver2.dsi.core.interfaces;

import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Runs queries on the server for one JDBC statement.
 */
public interface IStatement {
  /**
   * @param a_timeoutSeconds the query timeout; 0 waits without a limit.
   * @return the result, or null when the query gives no result set.
   */
  IResult execute(String a_sql, int a_timeoutSeconds) throws ErrorException;

  /**
   * @return a result whose columns describe what the query gives, or null if they cannot be known
   *         without running it.
   */
  IResult describe(String a_sql) throws ErrorException;

  /**
   * @param a_restrictions the arguments of the DatabaseMetaData method: catalog, schema pattern, name
   *        pattern, and the column pattern or comma separated table types; null for none.
   */
  IResult getMetadata(MetadataSourceID a_source, String... a_restrictions) throws ErrorException;

  String getDatabaseProductName();

  String getDatabaseProductVersion();

  /** @return the user name the connection logged in with, or null. */
  String getUserName();

  /**
   * May be called from another thread while execute is still running on this statement.
   */
  void cancel() throws ErrorException;

  void close();
}
