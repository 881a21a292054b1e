package com.amazon.hiveserver2.hivecommon.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataResult;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.IServerVersion;
import com.amazon.hiveserver2.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver2.hivecommon.api.DataTypeUtilities;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.hive.service.cli.thrift.TTypeId;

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

  /**
   * Answers DatabaseMetaData from the server's metadata calls. With CatalogSchemaSwitch the Hive
   * databases are catalogs and there are no schemas; without it they are schemas of the platform
   * catalog. Without PushdownCatalogFunctionFilters the driver applies the patterns itself.
   */
  @Override
  public IResult getMetadata(MetadataSourceID a_source, String... a_restrictions) throws ErrorException {
    HiveJDBCSettings settings = m_connection.getSettings();
    List<Object[]> rows = new ArrayList<Object[]>();
    String catalog = (a_restrictions.length > 0) ? a_restrictions[0] : null;
    boolean databasesAsCatalogs = settings.m_switchCataANDSchema;
    if (MetadataSourceID.TYPE_INFO == a_source) {
      return new MetadataResult(a_source, typeInfo(settings));
    }
    if (databasesAsCatalogs ? MetadataSourceID.SCHEMAS == a_source
        : (null != catalog && !catalog.equalsIgnoreCase(settings.m_platformCatalog))) {
      return new MetadataResult(a_source, rows);
    }
    if (MetadataSourceID.CATALOGS == a_source && !databasesAsCatalogs) {
      rows.add(new Object[] {settings.m_platformCatalog});
      return new MetadataResult(a_source, rows);
    }
    String[] patterns = a_restrictions.clone();
    if (databasesAsCatalogs && patterns.length > 1) {
      patterns[1] = catalog;
    }
    MetadataSourceID serverSource = (MetadataSourceID.CATALOGS == a_source) ? MetadataSourceID.SCHEMAS : a_source;
    boolean pushdown = settings.m_pushdownCatalogFunctionFilters
        && settings.m_platformVersionUtils.supportPushdownCatalogFilter(settings.m_serverVersion);
    rows = MetadataResult.readRows(serverSource,
        m_connection.getHiveClient().getMetadata(serverSource, pushdown ? patterns : new String[0]));
    if (!pushdown) {
      int first = (MetadataSourceID.SCHEMAS == serverSource) ? 0 : 1;
      for (int i = 1; i < patterns.length && i < 3; i++) {
        MetadataResult.filter(rows, first + i - 1, patterns[i]);
      }
      if (MetadataSourceID.TABLES == a_source && patterns.length > 3 && null != patterns[3]) {
        List<String> types = Arrays.asList(patterns[3].toUpperCase().split(","));
        rows.removeIf(row -> !types.contains(String.valueOf(row[3]).toUpperCase()));
      } else if (patterns.length > 3) {
        MetadataResult.filter(rows, 3, patterns[3]);
      }
    }
    for (Object[] row : rows) {
      if (MetadataSourceID.SCHEMAS == a_source) {
        row[1] = settings.m_platformCatalog;
      } else if (MetadataSourceID.TABLES == a_source || MetadataSourceID.COLUMNS == a_source
          || MetadataSourceID.FUNCTIONS == a_source) {
        row[0] = databasesAsCatalogs ? row[1] : settings.m_platformCatalog;
        row[1] = databasesAsCatalogs ? null : row[1];
      }
      if (MetadataSourceID.COLUMNS == a_source) {
        String type = String.valueOf(row[5]).toUpperCase();
        if (type.equals("STRING") || (type.matches("(VAR)?CHAR") && null == row[6])) {
          row[6] = (int) settings.m_stringColumnSize;
        }
        if (type.equals("DECIMAL") && null == row[8]) {
          row[8] = (int) settings.m_decimalColumnScale;
        }
      }
    }
    return new MetadataResult(a_source, rows);
  }

  /**
   * @return a row for each type that the server's version supports, by DATA_TYPE.
   */
  private static List<Object[]> typeInfo(HiveJDBCSettings a_settings) {
    IServerVersionUtils utils = a_settings.m_platformVersionUtils;
    IServerVersion version = a_settings.m_serverVersion;
    List<Object[]> rows = new ArrayList<Object[]>();
    addType(rows, true, TTypeId.BOOLEAN_TYPE, 1, null);
    addType(rows, true, TTypeId.TINYINT_TYPE, 3, null);
    addType(rows, true, TTypeId.SMALLINT_TYPE, 5, null);
    addType(rows, true, TTypeId.INT_TYPE, 10, null);
    addType(rows, true, TTypeId.BIGINT_TYPE, 19, null);
    addType(rows, true, TTypeId.FLOAT_TYPE, 7, null);
    addType(rows, true, TTypeId.DOUBLE_TYPE, 15, null);
    addType(rows, true, TTypeId.STRING_TYPE, a_settings.m_stringColumnSize, "'");
    addType(rows, utils.supportsTypeVarchar(version), TTypeId.VARCHAR_TYPE, 65535, "'");
    addType(rows, utils.supportsTypeChar(version), TTypeId.CHAR_TYPE, 255, "'");
    addType(rows, utils.supportsTypeDate(version), TTypeId.DATE_TYPE, 10, "'");
    addType(rows, utils.supportsTypeTimestamp(version), TTypeId.TIMESTAMP_TYPE, 29, "'");
    addType(rows, utils.supportsTypeBinary(version), TTypeId.BINARY_TYPE, a_settings.m_stringColumnSize, null);
    addType(rows, utils.supportsTypeDecimal(version), TTypeId.DECIMAL_TYPE, 38, null);
    addType(rows, utils.supportsNestedDataTypes(version), TTypeId.ARRAY_TYPE, 0, null);
    addType(rows, utils.supportsNestedDataTypes(version), TTypeId.MAP_TYPE, 0, null);
    addType(rows, utils.supportsNestedDataTypes(version), TTypeId.STRUCT_TYPE, 0, null);
    addType(rows, utils.supportsUnionDataTypes(version), TTypeId.UNION_TYPE, 0, null);
    rows.sort((a, b) -> Integer.compare((Integer) a[1], (Integer) b[1]));
    return rows;
  }

  private static void addType(List<Object[]> a_rows, boolean a_supported, TTypeId a_type, int a_precision, String a_quote) {
    if (a_supported) {
      String name = a_type.name().substring(0, a_type.name().length() - "_TYPE".length());
      boolean decimal = TTypeId.DECIMAL_TYPE == a_type;
      a_rows.add(new Object[] {name, DataTypeUtilities.getSqlType(a_type), a_precision, a_quote, a_quote,
          decimal ? "PRECISION,SCALE" : null, (short) 1, null != a_quote, (short) 3, false, false, false, null,
          (short) 0, (short) (decimal ? 38 : 0), null, null, 10});
    }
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
