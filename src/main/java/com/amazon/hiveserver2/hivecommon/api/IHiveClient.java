package com.amazon.hiveserver2.hivecommon.api;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * A session with a Hive server.
 */
public interface IHiveClient {
  /**
   * @param a_owner the statement that may cancel the query; null if none can.
   * @return the result, or null when the query gives no result set.
   */
  IResult executeQuery(String a_query, IStatement a_owner) throws ErrorException;

  /**
   * Runs a query whose result, if any, is not read.
   */
  void executeUpdate(String a_query, IStatement a_owner) throws ErrorException;

  /**
   * Cancels the query that the statement is running, if any.
   */
  void cancel(IStatement a_owner) throws ErrorException;

  /**
   * Asks the server for metadata: SCHEMAS, TABLES, COLUMNS, FUNCTIONS or TABLE_TYPES.
   *
   * @param a_restrictions as IStatement.getMetadata takes them; the catalog is not sent.
   */
  IResult getMetadata(MetadataSourceID a_source, String... a_restrictions) throws ErrorException;

  /**
   * Ends the server session; it declares no exception, so a failure to close is not reported to
   * the caller.
   */
  void closeSession();

  /**
   * Returns the DatabaseMeatadataInfo of this session; like closeSession, it cannot throw
   * ErrorException.
   */
  DatabaseMeatadataInfo getDatabaseMetadataInfo();
}
