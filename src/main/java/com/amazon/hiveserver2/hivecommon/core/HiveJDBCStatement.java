package com.amazon.hiveserver2.hivecommon.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.dsi.core.impl.DSIStatement;
import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataResult;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.IServerVersion;
import com.amazon.hiveserver2.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver2.hivecommon.api.DataTypeUtilities;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.hive.service.cli.thrift.TTypeId;

/**
 * Runs a JDBC statement's queries and metadata calls through the connection's Hive client.
 */
public class HiveJDBCStatement extends DSIStatement {
  /**
   * The connection owns the Hive client, the thread pool and the settings. Every call reads them
   * through it rather than holding its own copies.
   */
  private final HiveJDBCCommonConnection m_connection;

  public HiveJDBCStatement(HiveJDBCCommonConnection a_connection, ConnSettingRequestMap a_requestMap) {
    m_connection = a_connection;
    LogUtilities.logFunctionEntrance(a_connection.getConnectionLog(), a_requestMap);
  }

  @Override
  protected ExecutorService getThreadPool() {
    return m_connection.getThreadPool();
  }

  @Override
  protected IResult run(String a_query) throws ErrorException {
    // Passing this statement lets the shared Hive client tie the operation to it. cancel passes it
    // the same way.
    return m_connection.getHiveClient().executeQuery(a_query, this);
  }

  /**
   * LIMIT 0 where PreparedMetaLimitZero asks for it and the server allows it.
   */
  @Override
  protected boolean describeWithLimitZero() {
    HiveJDBCSettings settings = m_connection.getSettings();
    // Both must hold. The user setting alone does not turn on LIMIT 0 when the platform reports it
    // disabled for simple queries.
    return settings.m_preparedStmtGetMetadataLimitZero && !settings.m_platformVersionUtils.isDisableLimitZeroForSimpleQuery();
  }

  /**
   * Translates the JDBC escapes into HiveQL unless the connection asks for native queries.
   */
  @Override
  protected String translate(String a_sql) throws ErrorException {
    HiveJDBCSettings settings = m_connection.getSettings();
    if (settings.m_useNativeQuery) {
      return a_sql;
    }
    // The translator comes from the driver singleton, so this cast holds only while that singleton
    // is a HiveJDBCCommonDriver. A null catalog keeps three-part names as written.
    return ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getQueryTranslator().translate(a_sql,
        settings.m_platformVersionUtils.hqlSupportsDefaultOuterJoin(settings.m_serverVersion),
        settings.m_stripCatalogName ? settings.m_platformCatalog : null);
  }

  @Override
  public IResult getMetadata(MetadataSourceID a_source, String... a_restrictions) throws ErrorException {
    HiveJDBCSettings settings = m_connection.getSettings();
    IServerVersionUtils utils = settings.m_platformVersionUtils;
    IServerVersion version = settings.m_serverVersion;
    if (MetadataSourceID.TYPE_INFO == a_source) {
      // Copied first, so the shared BASIC_TYPES list never gains the version-dependent names added
      // below.
      List<String> types = new ArrayList<String>(MetadataResult.BASIC_TYPES);
      addIf(types, utils.supportsTypeVarchar(version), "VARCHAR");
      addIf(types, utils.supportsTypeChar(version), "CHAR");
      addIf(types, utils.supportsTypeDate(version), "DATE");
      addIf(types, utils.supportsTypeTimestamp(version), "TIMESTAMP");
      addIf(types, utils.supportsTypeBinary(version), "BINARY");
      addIf(types, utils.supportsTypeDecimal(version), "DECIMAL");
      addIf(types, utils.supportsNestedDataTypes(version), "ARRAY", "MAP", "STRUCT");
      addIf(types, utils.supportsUnionDataTypes(version), "UNION");
      // Each name maps to its SQL type through the Thrift constant of the same name plus _TYPE:
      // VARCHAR is looked up as VARCHAR_TYPE. A name with no such constant makes valueOf throw
      // IllegalArgumentException.
      return MetadataResult.typeInfo(types, settings.m_stringColumnSize,
          a_name -> DataTypeUtilities.getSqlType(TTypeId.valueOf(a_name + "_TYPE")));
    }
    // Catalog filters are pushed down only when the user asks for it and the server version
    // supports it.
    return MetadataResult.answer(a_source, a_restrictions, settings.m_switchCataANDSchema, settings.m_platformCatalog,
        settings.m_pushdownCatalogFunctionFilters && utils.supportPushdownCatalogFilter(version),
        settings.m_stringColumnSize, settings.m_decimalColumnScale, m_connection.getHiveClient()::getMetadata);
  }

  @Override
  public String getDatabaseProductName() {
    return m_connection.getHiveClient().getDatabaseMetadataInfo().getDbmdProductName();
  }

  @Override
  public String getDatabaseProductVersion() {
    return m_connection.getHiveClient().getDatabaseMetadataInfo().getDbmdProductVersion();
  }

  @Override
  public String getUserName() {
    HiveJDBCSettings settings = m_connection.getSettings();
    // Only a null username falls back to the platform default; an empty one is kept as given.
    return (null == settings.m_username) ? settings.m_platformDefaultUID : settings.m_username;
  }

  /**
   * Adds all the names or none, so ARRAY, MAP and STRUCT are always listed together.
   */
  private static void addIf(List<String> a_types, boolean a_supported, String... a_names) {
    if (a_supported) {
      a_types.addAll(Arrays.asList(a_names));
    }
  }

  @Override
  public void cancel() throws ErrorException {
    m_connection.getHiveClient().cancel(this);
  }

  @Override
  public void close() {
    // Only logs; the statement holds nothing of its own beyond the connection reference.
    LogUtilities.logFunctionEntrance(m_connection.getConnectionLog());
  }
}
