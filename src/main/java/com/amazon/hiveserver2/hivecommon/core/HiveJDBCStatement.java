package com.amazon.hiveserver2.hivecommon.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a JDBC statement's queries through the connection's Hive client, on the connection's
 * thread pool so that a timeout can cancel them.
 */
public class HiveJDBCStatement implements IStatement {
  private final HiveJDBCCommonConnection m_connection;

  public HiveJDBCStatement(HiveJDBCCommonConnection a_connection, ConnSettingRequestMap a_requestMap) {
    m_connection = a_connection;
    LogUtilities.logFunctionEntrance(a_connection.getConnectionLog(), a_requestMap);
  }

  @Override
  public IResult execute(String a_sql, int a_timeoutSeconds) throws ErrorException {
    String query = translate(a_sql);
    Future<IResult> future = m_connection.getThreadPool().submit(
        () -> m_connection.getHiveClient().executeQuery(query, this));
    try {
      return (a_timeoutSeconds > 0) ? future.get(a_timeoutSeconds, TimeUnit.SECONDS) : future.get();
    } catch (TimeoutException e) {
      cancel();
      throw HiveJDBCCommonDriver.s_HiveMessages.createException(
          "HYT00", HiveJDBCMessageKey.QUERY_TIMEOUT_ERR.name(), Integer.toString(a_timeoutSeconds));
    } catch (ExecutionException e) {
      if (e.getCause() instanceof ErrorException) {
        throw (ErrorException) e.getCause();
      }
      throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
          HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), String.valueOf(e.getCause()));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      cancel();
      throw HiveJDBCCommonDriver.s_HiveMessages.createException("HY008", HiveJDBCMessageKey.QUERY_CANCELLED_ERR.name());
    }
  }

  /**
   * Learns the columns by running the query with LIMIT 0 where PreparedMetaLimitZero asks for it
   * and the server allows it, else by running the query itself.
   */
  @Override
  public IResult describe(String a_sql) throws ErrorException {
    HiveJDBCSettings settings = m_connection.getSettings();
    boolean limitZero = settings.m_preparedStmtGetMetadataLimitZero
        && !settings.m_platformVersionUtils.isDisableLimitZeroForSimpleQuery();
    IResult result = execute(limitZero ? "SELECT * FROM (" + a_sql + ") limit_zero LIMIT 0" : a_sql, 0);
    if (null != result) {
      result.close();
    }
    return result;
  }

  /**
   * Translates the JDBC escapes into HiveQL unless the connection asks for native queries.
   */
  private String translate(String a_sql) throws ErrorException {
    HiveJDBCSettings settings = m_connection.getSettings();
    if (settings.m_useNativeQuery) {
      return a_sql;
    }
    return ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getQueryTranslator().translate(a_sql,
        settings.m_platformVersionUtils.hqlSupportsDefaultOuterJoin(settings.m_serverVersion),
        settings.m_stripCatalogName ? settings.m_platformCatalog : null);
  }

  @Override
  public void cancel() throws ErrorException {
    m_connection.getHiveClient().cancel(this);
  }

  @Override
  public void close() {
    LogUtilities.logFunctionEntrance(m_connection.getConnectionLog());
  }
}
