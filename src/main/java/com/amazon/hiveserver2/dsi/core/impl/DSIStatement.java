package com.amazon.hiveserver2.dsi.core.impl;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Base of the statements: runs each query on the connection's thread pool, so that a query timeout
 * can cancel it.
 */
public abstract class DSIStatement implements IStatement {
  private static final DSIMessageSource s_messages = new DSIMessageSource();

  protected abstract ExecutorService getThreadPool();

  /** @return the query in the server's language. */
  protected abstract String translate(String a_sql) throws ErrorException;

  /** Runs a query, already in the server's language, on the server. */
  protected abstract IResult run(String a_query) throws ErrorException;

  /** @return whether describe learns the columns by running the query with LIMIT 0. */
  protected abstract boolean describeWithLimitZero();

  @Override
  public IResult execute(String a_sql, int a_timeoutSeconds) throws ErrorException {
    // Translation runs on the calling thread, so its errors arrive directly and not wrapped.
    String query = translate(a_sql);
    Future<IResult> future = getThreadPool().submit(() -> run(query));
    try {
      // A timeout of zero or less waits without limit.
      return (a_timeoutSeconds > 0) ? future.get(a_timeoutSeconds, TimeUnit.SECONDS) : future.get();
    } catch (TimeoutException e) {
      // Only the wait ends here; what stops the query depends on the subclass's cancel.
      cancel();
      throw s_messages.createException(
          "HYT00", HiveJDBCMessageKey.QUERY_TIMEOUT_ERR.name(), Integer.toString(a_timeoutSeconds));
    } catch (ExecutionException e) {
      // An ErrorException from run is rethrown as is; anything else becomes HY000 with the cause's
      // text.
      if (e.getCause() instanceof ErrorException) {
        throw (ErrorException) e.getCause();
      }
      throw s_messages.createGeneralException(
          HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), String.valueOf(e.getCause()));
    } catch (InterruptedException e) {
      // The interrupt flag is restored so the caller still sees it.
      Thread.currentThread().interrupt();
      cancel();
      throw s_messages.createException("HY008", HiveJDBCMessageKey.QUERY_CANCELLED_ERR.name());
    }
  }

  /**
   * Learns the columns by running the query with LIMIT 0, or else the query itself.
   */
  @Override
  public IResult describe(String a_sql) throws ErrorException {
    // The query becomes a subquery: SELECT a FROM t turns into SELECT * FROM (SELECT a FROM t)
    // limit_zero LIMIT 0. The closed result is returned for its columns only.
    IResult result = execute(describeWithLimitZero() ? "SELECT * FROM (" + a_sql + ") limit_zero LIMIT 0" : a_sql, 0);
    if (null != result) {
      result.close();
    }
    return result;
  }
}
