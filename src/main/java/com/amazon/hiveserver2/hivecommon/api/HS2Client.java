package com.amazon.hiveserver2.hivecommon.api;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.ColumnMetadata;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hive.service.cli.thrift.TCLIService;
import org.apache.hive.service.cli.thrift.TCancelOperationReq;
import org.apache.hive.service.cli.thrift.TCloseOperationReq;
import org.apache.hive.service.cli.thrift.TCloseSessionReq;
import org.apache.hive.service.cli.thrift.TColumn;
import org.apache.hive.service.cli.thrift.TColumnDesc;
import org.apache.hive.service.cli.thrift.TColumnValue;
import org.apache.hive.service.cli.thrift.TExecuteStatementReq;
import org.apache.hive.service.cli.thrift.TExecuteStatementResp;
import org.apache.hive.service.cli.thrift.TFetchOrientation;
import org.apache.hive.service.cli.thrift.TFetchResultsReq;
import org.apache.hive.service.cli.thrift.TFetchResultsResp;
import org.apache.hive.service.cli.thrift.TGetSchemasReq;
import org.apache.hive.service.cli.thrift.TGetSchemasResp;
import org.apache.hive.service.cli.thrift.TGetTablesReq;
import org.apache.hive.service.cli.thrift.TGetTablesResp;
import org.apache.hive.service.cli.thrift.TGetColumnsReq;
import org.apache.hive.service.cli.thrift.TGetColumnsResp;
import org.apache.hive.service.cli.thrift.TGetFunctionsReq;
import org.apache.hive.service.cli.thrift.TGetFunctionsResp;
import org.apache.hive.service.cli.thrift.TGetTableTypesReq;
import org.apache.hive.service.cli.thrift.TGetTableTypesResp;
import org.apache.hive.service.cli.thrift.TGetInfoReq;
import org.apache.hive.service.cli.thrift.TGetInfoResp;
import org.apache.hive.service.cli.thrift.TGetInfoType;
import org.apache.hive.service.cli.thrift.TGetOperationStatusReq;
import org.apache.hive.service.cli.thrift.TGetOperationStatusResp;
import org.apache.hive.service.cli.thrift.TGetResultSetMetadataReq;
import org.apache.hive.service.cli.thrift.TGetResultSetMetadataResp;
import org.apache.hive.service.cli.thrift.TOpenSessionReq;
import org.apache.hive.service.cli.thrift.TOpenSessionResp;
import org.apache.hive.service.cli.thrift.TOperationHandle;
import org.apache.hive.service.cli.thrift.TOperationState;
import org.apache.hive.service.cli.thrift.TPrimitiveTypeEntry;
import org.apache.hive.service.cli.thrift.TProtocolVersion;
import org.apache.hive.service.cli.thrift.TRow;
import org.apache.hive.service.cli.thrift.TRowSet;
import org.apache.hive.service.cli.thrift.TSessionHandle;
import org.apache.hive.service.cli.thrift.TStatus;
import org.apache.hive.service.cli.thrift.TStatusCode;
import org.apache.hive.service.cli.thrift.TTypeId;
import org.apache.hive.service.cli.thrift.TTypeQualifierValue;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;

/**
 * A HiveServer2 session over TCLIService.
 */
public class HS2Client implements IHiveClient {
  private final HiveJDBCSettings m_settings;
  private final TTransport m_transport;
  private final TCLIService.Client m_client;
  private final ILogger m_log;
  private final TSessionHandle m_session;
  private final DatabaseMeatadataInfo m_metadataInfo;

  /** The operation each statement is running, so that another thread can cancel it. */
  private final Map<IStatement, TOperationHandle> m_running = new ConcurrentHashMap<IStatement, TOperationHandle>();

  /**
   * Opens a session over the open transport and reads the server's name and version.
   */
  public HS2Client(HiveJDBCSettings a_settings, TTransport a_transport, ILogger a_log) throws ErrorException {
    m_settings = a_settings;
    m_transport = a_transport;
    m_log = a_log;
    // Every Thrift call goes through call(), which holds this client's lock for the call.
    m_client = new TCLIService.Client(new TBinaryProtocol(a_transport));
    TOpenSessionReq request = new TOpenSessionReq(TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V7);
    // Without a user name the session belongs to the platform's default service user.
    request.setUsername((null == a_settings.m_username) ? a_settings.m_platformDefaultUID : a_settings.m_username);
    request.setPassword(a_settings.m_password);
    // The session opens with the configured schema as its current database.
    request.putToConfiguration("use:database", a_settings.m_Schema);
    // The delegation user is sent only when set, under the platform's own configuration key.
    if (null != a_settings.m_delegationUID) {
      request.putToConfiguration(a_settings.m_platformDelegationUIDPropertyKey, a_settings.m_delegationUID);
    }
    TOpenSessionResp response;
    try {
      response = m_client.OpenSession(request);
    } catch (TException e) {
      // The transport is closed here because no client object comes back for the caller to close.
      // The failure is reported as SQL state 08001.
      a_transport.close();
      throw sessionError(e.getMessage(), e);
    }
    if (isError(response.getStatus())) {
      // A status error from the server closes the transport just as a failed call does.
      a_transport.close();
      throw sessionError(response.getStatus().getErrorMessage(), null);
    }
    // Must be set before getInfo, which sends it with every request.
    m_session = response.getSessionHandle();
    String version = getInfo(TGetInfoType.CLI_DBMS_VER);
    // Stored in the shared settings; executeQuery and describe read it to decide which server
    // features to use.
    m_settings.m_serverVersion = m_settings.m_platformVersionUtils.parseServerVersion(version);
    m_metadataInfo = new DatabaseMeatadataInfo(getInfo(TGetInfoType.CLI_DBMS_NAME), version);
  }

  /**
   * a_cause is null when the server itself reported the failure rather than the transport.
   */
  private static ErrorException sessionError(String a_message, Throwable a_cause) {
    ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createException(
        "08001", HiveJDBCMessageKey.CONN_SESSION_ERR.name(), a_message);
    error.initCause(a_cause);
    return error;
  }

  private String getInfo(TGetInfoType a_type) throws ErrorException {
    TGetInfoResp response = call(() -> m_client.GetInfo(new TGetInfoReq(m_session, a_type)));
    check(response.getStatus());
    return response.getInfoValue().getStringValue();
  }

  @Override
  public DatabaseMeatadataInfo getDatabaseMetadataInfo() {
    return m_metadataInfo;
  }

  @Override
  public IResult executeQuery(String a_query, IStatement a_owner) throws ErrorException {
    LogUtilities.logDebug(a_query, m_log);
    TExecuteStatementReq request = new TExecuteStatementReq(m_session, a_query);
    // Without async, ExecuteStatement returns only once the statement has run, and no status
    // polling is done.
    boolean async = m_settings.m_platformVersionUtils.supportsAsynchronousOperations(m_settings.m_serverVersion);
    request.setRunAsync(async);
    TExecuteStatementResp response = call(() -> m_client.ExecuteStatement(request));
    check(response.getStatus());
    TOperationHandle operation = response.getOperationHandle();
    // Registered before waiting, so cancel from another thread finds the handle. A null owner
    // cannot be cancelled. In the synchronous case the handle is known only after the statement
    // has run.
    if (null != a_owner) {
      m_running.put(a_owner, operation);
    }
    try {
      if (async) {
        waitForCompletion(operation);
      }
    } catch (ErrorException e) {
      // On failure, the operation is closed so the server can free it, and the error goes on to
      // the caller.
      closeOperation(operation);
      throw e;
    } finally {
      // Removed whether or not the wait succeeded, so cancel has no effect once rows are being
      // fetched.
      if (null != a_owner) {
        m_running.remove(a_owner);
      }
    }
    // No result set: the operation is closed at once and null returned.
    if (!operation.isHasResultSet()) {
      closeOperation(operation);
      return null;
    }
    // The result owns the operation; closing the result closes it.
    return new HS2Result(operation);
  }

  @Override
  public void executeUpdate(String a_query, IStatement a_owner) throws ErrorException {
    // Any rows are dropped, and closing the result releases the server operation.
    IResult result = executeQuery(a_query, a_owner);
    if (null != result) {
      result.close();
    }
  }

  private void waitForCompletion(TOperationHandle a_operation) throws ErrorException {
    // Polls every 20 ms without a time limit. It ends only on a final state, a failed call, or an
    // interrupt. The sleep is outside call(), so a cancel can reach the client between polls.
    while (true) {
      TGetOperationStatusResp status = call(() -> m_client.GetOperationStatus(new TGetOperationStatusReq(a_operation)));
      check(status.getStatus());
      TOperationState state = status.getOperationState();
      if (TOperationState.FINISHED_STATE == state) {
        return;
      }
      if (TOperationState.CANCELED_STATE == state) {
        // HY008 is the SQL state for an operation that was cancelled.
        throw HiveJDBCCommonDriver.s_HiveMessages.createException("HY008", HiveJDBCMessageKey.QUERY_CANCELLED_ERR.name());
      }
      if (TOperationState.ERROR_STATE == state || TOperationState.CLOSED_STATE == state
          || TOperationState.UKNOWN_STATE == state) {
        // Uses the server's SQL state when it gives one, otherwise HY000.
        throw HiveJDBCCommonDriver.s_HiveMessages.createException(
            null == status.getSqlState() ? "HY000" : status.getSqlState(),
            HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), status.getErrorMessage());
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // The interrupt flag is restored for the caller. executeQuery then closes the operation on
        // the server.
        Thread.currentThread().interrupt();
        throw HiveJDBCCommonDriver.s_HiveMessages.createException("HY008", HiveJDBCMessageKey.QUERY_CANCELLED_ERR.name());
      }
    }
  }

  @Override
  public IResult getMetadata(MetadataSourceID a_source, String... a_restrictions) throws ErrorException {
    // Restriction 0, the catalog, is not sent. Slot 3 is the column pattern for COLUMNS, or the
    // comma-separated types for TABLES.
    String schema = (a_restrictions.length > 1) ? a_restrictions[1] : null;
    String name = (a_restrictions.length > 2) ? a_restrictions[2] : null;
    String last = (a_restrictions.length > 3) ? a_restrictions[3] : null;
    TStatus status;
    TOperationHandle operation;
    switch (a_source) {
      case SCHEMAS:
        TGetSchemasReq schemas = new TGetSchemasReq(m_session);
        schemas.setSchemaName(schema);
        TGetSchemasResp schemasResponse = call(() -> m_client.GetSchemas(schemas));
        status = schemasResponse.getStatus();
        operation = schemasResponse.getOperationHandle();
        break;
      case TABLES:
        TGetTablesReq tables = new TGetTablesReq(m_session);
        tables.setSchemaName(schema);
        tables.setTableName(name);
        // Split exactly on commas, so spaces around type names are sent as part of them.
        tables.setTableTypes((null == last) ? null : Arrays.asList(last.split(",")));
        TGetTablesResp tablesResponse = call(() -> m_client.GetTables(tables));
        status = tablesResponse.getStatus();
        operation = tablesResponse.getOperationHandle();
        break;
      case COLUMNS:
        TGetColumnsReq columns = new TGetColumnsReq(m_session);
        columns.setSchemaName(schema);
        columns.setTableName(name);
        columns.setColumnName(last);
        TGetColumnsResp columnsResponse = call(() -> m_client.GetColumns(columns));
        status = columnsResponse.getStatus();
        operation = columnsResponse.getOperationHandle();
        break;
      case FUNCTIONS:
        // The request requires a function name, so a missing pattern becomes "%" (all functions).
        TGetFunctionsReq functions = new TGetFunctionsReq(m_session, (null == name) ? "%" : name);
        functions.setSchemaName(schema);
        TGetFunctionsResp functionsResponse = call(() -> m_client.GetFunctions(functions));
        status = functionsResponse.getStatus();
        operation = functionsResponse.getOperationHandle();
        break;
      // Every other source, including TABLE_TYPES, is sent as a table-types request.
      default:
        TGetTableTypesResp typesResponse = call(() -> m_client.GetTableTypes(new TGetTableTypesReq(m_session)));
        status = typesResponse.getStatus();
        operation = typesResponse.getOperationHandle();
    }
    // An error status throws here, before HS2Result asks for the operation's metadata.
    check(status);
    return new HS2Result(operation);
  }

  @Override
  public void cancel(IStatement a_owner) throws ErrorException {
    // Does nothing unless the statement is waiting on an operation right now.
    TOperationHandle operation = m_running.get(a_owner);
    if (null != operation) {
      check(call(() -> m_client.CancelOperation(new TCancelOperationReq(operation))).getStatus());
    }
  }

  private void closeOperation(TOperationHandle a_operation) {
    try {
      // Failures are only logged, so a close never hides the error that led to it.
      call(() -> m_client.CloseOperation(new TCloseOperationReq(a_operation)));
    } catch (ErrorException e) {
      LogUtilities.logError(e, m_log);
    }
  }

  @Override
  public void closeSession() {
    try {
      call(() -> m_client.CloseSession(new TCloseSessionReq(m_session)));
    } catch (ErrorException e) {
      LogUtilities.logError(e, m_log);
    } finally {
      // The transport is closed even if CloseSession fails.
      m_transport.close();
    }
  }

  private interface ThriftCall<T> {
    T run() throws TException;
  }

  /**
   * Runs a call on the shared Thrift client, one at a time.
   */
  private <T> T call(ThriftCall<T> a_call) throws ErrorException {
    // One client and transport carry one call at a time. A second thread, for example a cancel,
    // waits here until the current call returns.
    synchronized (m_client) {
      try {
        return a_call.run();
      } catch (TException e) {
        // A failed call is reported as 08S01, a communication failure. String.valueOf handles a
        // null message.
        ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createException(
            "08S01", HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), String.valueOf(e.getMessage()));
        error.initCause(e);
        throw error;
      }
    }
  }

  /**
   * Only these two codes count as errors; SUCCESS_WITH_INFO and STILL_EXECUTING pass.
   */
  private static boolean isError(TStatus a_status) {
    return TStatusCode.ERROR_STATUS == a_status.getStatusCode()
        || TStatusCode.INVALID_HANDLE_STATUS == a_status.getStatusCode();
  }

  private static void check(TStatus a_status) throws ErrorException {
    if (isError(a_status)) {
      throw HiveJDBCCommonDriver.s_HiveMessages.createException(
          null == a_status.getSqlState() ? "HY000" : a_status.getSqlState(),
          HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), a_status.getErrorMessage());
    }
  }

  /**
   * The rows of an operation, fetched m_rowsFetchedPerBlock at a time.
   */
  private class HS2Result implements IResult {
    private final TOperationHandle m_operation;
    private final List<ColumnMetadata> m_columns = new ArrayList<ColumnMetadata>();
    private final List<TTypeId> m_types = new ArrayList<TTypeId>();
    private List<Object[]> m_block = new ArrayList<Object[]>();
    /**
     * Starts at 0 with an empty block, so the first moveToNextRow goes to 1, misses the block, and
     * fetches.
     */
    private int m_position;
    private boolean m_done;
    private boolean m_closed;

    HS2Result(TOperationHandle a_operation) throws ErrorException {
      m_operation = a_operation;
      TGetResultSetMetadataResp metadata = call(() -> m_client.GetResultSetMetadata(new TGetResultSetMetadataReq(a_operation)));
      check(metadata.getStatus());
      for (TColumnDesc column : metadata.getSchema().getColumns()) {
        // Only the first type entry is read. A type with no primitive entry is described and
        // converted as STRING.
        TPrimitiveTypeEntry entry = column.getTypeDesc().getTypes().get(0).getPrimitiveEntry();
        TTypeId type = (null == entry) ? TTypeId.STRING_TYPE : entry.getType();
        Map<String, TTypeQualifierValue> qualifiers = (null == entry || null == entry.getTypeQualifiers())
            ? null : entry.getTypeQualifiers().getQualifiers();
        m_types.add(type);
        m_columns.add(describe(column.getColumnName(), type, qualifiers));
      }
    }

    @Override
    public List<ColumnMetadata> getColumns() {
      return m_columns;
    }

    @Override
    public boolean moveToNextRow() throws ErrorException {
      m_position++;
      if (m_position < m_block.size()) {
        return true;
      }
      // Once a fetch comes back empty, or the result is closed, no further fetch is sent.
      if (m_done || m_closed) {
        return false;
      }
      TFetchResultsReq request = new TFetchResultsReq(m_operation, TFetchOrientation.FETCH_NEXT,
          m_settings.m_rowsFetchedPerBlock);
      TFetchResultsResp response = call(() -> m_client.FetchResults(request));
      check(response.getStatus());
      // The new block replaces the old one; position 0 is its first row.
      m_block = toRows(response.getResults());
      m_position = 0;
      if (m_block.isEmpty()) {
        m_done = true;
        return false;
      }
      return true;
    }

    @Override
    public Object getData(int a_column) {
      // Valid only after moveToNextRow returned true.
      return m_block.get(m_position)[a_column];
    }

    @Override
    public void close() {
      // A second close does nothing, so the operation is closed once.
      if (!m_closed) {
        m_closed = true;
        closeOperation(m_operation);
      }
    }

    private List<Object[]> toRows(TRowSet a_rowSet) throws ErrorException {
      List<Object[]> rows = new ArrayList<Object[]>();
      // Column-based row sets hold one value list per column; otherwise each row carries its own
      // values.
      if (a_rowSet.isSetColumns()) {
        List<TColumn> columns = a_rowSet.getColumns();
        // The row count comes from the first column; every column is indexed by the same rows. No
        // columns means no rows.
        int count = columns.isEmpty() ? 0 : columnValues(columns.get(0)).size();
        for (int r = 0; r < count; r++) {
          Object[] row = new Object[columns.size()];
          for (int c = 0; c < row.length; c++) {
            // Each value list has an entry for every row, so nulls are known only from the bitmap.
            row[c] = isNull(columnNulls(columns.get(c)), r) ? null : convert(columnValues(columns.get(c)).get(r), c);
          }
          rows.add(row);
        }
      } else {
        for (TRow tRow : a_rowSet.getRows()) {
          Object[] row = new Object[m_columns.size()];
          for (int c = 0; c < row.length; c++) {
            row[c] = convert(value(tRow.getColVals().get(c)), c);
          }
          rows.add(row);
        }
      }
      return rows;
    }

    /**
     * Turns a value as the server sent it into the Java type of its column.
     */
    private Object convert(Object a_value, int a_column) throws ErrorException {
      if (null == a_value) {
        return null;
      }
      switch (m_types.get(a_column)) {
        case NULL_TYPE:
          return null;
        case FLOAT_TYPE:
          // The value arrives as a double and is narrowed to the float the column holds.
          return ((Number) a_value).floatValue();
        case DECIMAL_TYPE:
          // Built from the decimal text, so the digits stay exact.
          return new BigDecimal(a_value.toString());
        case DATE_TYPE:
          // Expects yyyy-[m]m-[d]d; other text throws IllegalArgumentException.
          return Date.valueOf(a_value.toString());
        case TIMESTAMP_TYPE:
          return toTimestamp(a_value.toString());
        case BINARY_TYPE:
          // Column-based sets send binary as a ByteBuffer. Row-based ones send it as a string,
          // which is encoded as UTF-8.
          return (a_value instanceof ByteBuffer) ? toBytes((ByteBuffer) a_value)
              : a_value.toString().getBytes(StandardCharsets.UTF_8);
        default:
          // A ByteBuffer is decoded as UTF-8 text; other values keep the type they arrived as,
          // such as Integer or Long.
          return (a_value instanceof ByteBuffer) ? new String(toBytes((ByteBuffer) a_value), StandardCharsets.UTF_8)
              : a_value;
      }
    }
  }

  private Timestamp toTimestamp(String a_value) throws ErrorException {
    // A time-only value (no date part) stands for that time on 1970-01-01 where it is allowed.
    if (a_value.indexOf('-') < 0 && a_value.indexOf(':') > 0) {
      if (!m_settings.m_supportTimeOnlyTimestamp) {
        // 22007 is the SQL state for an invalid datetime format.
        throw HiveJDBCCommonDriver.s_HiveMessages.createException("22007", HiveJDBCMessageKey.JDBC_CONVERSION.name(), a_value, "TIMESTAMP");
      }
      return Timestamp.valueOf("1970-01-01 " + a_value);
    }
    return Timestamp.valueOf(a_value);
  }

  /**
   * Describes a column from its Hive type and its type qualifiers.
   */
  private ColumnMetadata describe(String a_name, TTypeId a_type, Map<String, TTypeQualifierValue> a_qualifiers) {
    IServerVersionUtils utils = m_settings.m_platformVersionUtils;
    String name = m_settings.m_lowercaseColumnNameAliase ? a_name.toLowerCase() : a_name;
    // DECIMAL_TYPE gives "decimal". A name getPrecision does not know, such as "varchar", gets
    // m_stringColumnSize.
    String typeName = a_type.name().substring(0, a_type.name().length() - "_TYPE".length()).toLowerCase();
    int precision = DataTypeUtilities.getPrecision(typeName, m_settings.m_stringColumnSize);
    int scale = DataTypeUtilities.getScale(typeName);
    switch (a_type) {
      case DECIMAL_TYPE:
        // decimal(10,2) from a server that sends qualifiers gives precision 10 and scale 2.
        // Without precision, it is 38 with the configured scale; a missing scale qualifier means
        // 0.
        scale = m_settings.m_decimalColumnScale;
        if (utils.supportsDecimalPrecisionAndScale(m_settings.m_serverVersion) && null != a_qualifiers
            && a_qualifiers.containsKey("precision")) {
          precision = a_qualifiers.get("precision").getI32Value();
          scale = a_qualifiers.containsKey("scale") ? a_qualifiers.get("scale").getI32Value() : 0;
        }
        break;
      case VARCHAR_TYPE:
      case CHAR_TYPE:
        // The length qualifier is read only when the server version supports it for that type.
        boolean hasLength = (TTypeId.VARCHAR_TYPE == a_type)
            ? utils.supportsVarcharLength(m_settings.m_serverVersion)
            : utils.supportsCharLength(m_settings.m_serverVersion);
        if (hasLength && null != a_qualifiers && a_qualifiers.containsKey("characterMaximumLength")) {
          precision = a_qualifiers.get("characterMaximumLength").getI32Value();
        }
        break;
      default:
        break;
    }
    // The SQL type comes from DataTypeUtilities, so any type it does not map is VARCHAR.
    return new ColumnMetadata(name, typeName, DataTypeUtilities.getSqlType(a_type), precision, scale);
  }

  private static List<?> columnValues(TColumn a_column) {
    // One field of the union is set. Anything not listed, including string values, is read as a
    // string list.
    switch (a_column.getSetField()) {
      case BOOL_VAL: return a_column.getBoolVal().getValues();
      case BYTE_VAL: return a_column.getByteVal().getValues();
      case I16_VAL: return a_column.getI16Val().getValues();
      case I32_VAL: return a_column.getI32Val().getValues();
      case I64_VAL: return a_column.getI64Val().getValues();
      case DOUBLE_VAL: return a_column.getDoubleVal().getValues();
      case BINARY_VAL: return a_column.getBinaryVal().getValues();
      default: return a_column.getStringVal().getValues();
    }
  }

  private static byte[] columnNulls(TColumn a_column) {
    switch (a_column.getSetField()) {
      case BOOL_VAL: return a_column.getBoolVal().getNulls();
      case BYTE_VAL: return a_column.getByteVal().getNulls();
      case I16_VAL: return a_column.getI16Val().getNulls();
      case I32_VAL: return a_column.getI32Val().getNulls();
      case I64_VAL: return a_column.getI64Val().getNulls();
      case DOUBLE_VAL: return a_column.getDoubleVal().getNulls();
      case BINARY_VAL: return a_column.getBinaryVal().getNulls();
      default: return a_column.getStringVal().getNulls();
    }
  }

  /**
   * @return whether bit a_row of the null bitmap (lowest bit of each byte first) is set.
   */
  private static boolean isNull(byte[] a_nulls, int a_row) {
    // Row r is bit r % 8 of byte r / 8; row 10 is byte 1, mask 0x04. A null or short bitmap means
    // the row is not null.
    return null != a_nulls && a_row / 8 < a_nulls.length && 0 != (a_nulls[a_row / 8] & (1 << (a_row % 8)));
  }

  private static Object value(TColumnValue a_value) {
    // An unset value gives null. There is no binary case, so row-based binary arrives as a string
    // value.
    switch (a_value.getSetField()) {
      case BOOL_VAL: return a_value.getBoolVal().isSetValue() ? a_value.getBoolVal().isValue() : null;
      case BYTE_VAL: return a_value.getByteVal().isSetValue() ? a_value.getByteVal().getValue() : null;
      case I16_VAL: return a_value.getI16Val().isSetValue() ? a_value.getI16Val().getValue() : null;
      case I32_VAL: return a_value.getI32Val().isSetValue() ? a_value.getI32Val().getValue() : null;
      case I64_VAL: return a_value.getI64Val().isSetValue() ? a_value.getI64Val().getValue() : null;
      case DOUBLE_VAL: return a_value.getDoubleVal().isSetValue() ? a_value.getDoubleVal().getValue() : null;
      default: return a_value.getStringVal().isSetValue() ? a_value.getStringVal().getValue() : null;
    }
  }

  private static byte[] toBytes(ByteBuffer a_buffer) {
    byte[] bytes = new byte[a_buffer.remaining()];
    // Reads from a duplicate, so the buffer's position is not moved and repeated reads give the
    // same bytes.
    a_buffer.duplicate().get(bytes);
    return bytes;
  }
}
