package com.amazon.hiveserver2.hivecommon.api;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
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

  void closeSession();

  DatabaseMeatadataInfo getDatabaseMetadataInfo();
}
