// Stand-in for HiveServer2, the cluster server that the jdbc:hive2 driver talks to over TCLIService.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedAction;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.sasl.AuthorizeCallback;
import javax.security.sasl.Sasl;

import org.apache.hive.service.cli.thrift.*;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TSaslServerTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportFactory;

/**
 * Stand-in for HiveServer2 (a cluster server, not rebuilt here): answers the TCLIService calls
 * that the driver makes by running the statements on HiveSqlEngine's in-memory H2 database, and
 * reports the Hive version it was started with. Listens on a loopback port, over a binary socket,
 * SASL PLAIN or GSSAPI, or HTTP with basic authentication, each optionally over SSL.
 */
public class HiveServer2StandIn implements AutoCloseable {
  private final String m_version;
  private final HiveSqlEngine m_engine;
  private final Map<String, Session> m_sessions = new ConcurrentHashMap<String, Session>();
  private final Map<String, Operation> m_operations = new ConcurrentHashMap<String, Operation>();
  private final ExecutorService m_executor = Executors.newCachedThreadPool();
  private final ServerSocket m_socket;
  private final TServer m_server;
  private final HttpServer m_http;

  /** The statements the stand-in was asked to run, in order. */
  public final List<String> m_statements = new ArrayList<String>();

  /** How clients reach the stand-in; by default a plain binary socket. */
  public static class Options {
    /** Serves over SSL with this context. */
    public SSLContext m_ssl;
    /** Authenticates with SASL PLAIN against this user and, if given, password. */
    public String m_user;
    public String m_password;
    /** Authenticates with SASL GSSAPI as hive/localhost, the principal this subject holds. */
    public Subject m_kerberos;
    /** Serves Thrift over HTTP on this path, with m_user and m_password as basic authentication. */
    public String m_httpPath;
  }

  /**
   * @param a_port the loopback port to listen on; 0 takes a free one.
   */
  public HiveServer2StandIn(String a_version, int a_port) throws Exception {
    this(a_version, a_port, new Options());
  }

  public HiveServer2StandIn(String a_version, int a_port, Options a_options) throws Exception {
    m_version = a_version;
    m_engine = new HiveSqlEngine("hs2_" + UUID.randomUUID());
    // Calls that this class does not define fail here with a TException, while HiveServer2 answers
    // every TCLIService call.
    TCLIService.Iface handler = (TCLIService.Iface) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {TCLIService.Iface.class}, (proxy, method, args) -> {
          try {
            return getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(this, args);
          } catch (NoSuchMethodException e) {
            throw new TException(method.getName() + " is not supported by the stand-in");
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        });
    TCLIService.Processor<TCLIService.Iface> processor = new TCLIService.Processor<TCLIService.Iface>(handler);
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), a_port);
    if (null != a_options.m_httpPath) {
      m_socket = null;
      m_server = null;
      m_http = (null == a_options.m_ssl) ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
      if (null != a_options.m_ssl) {
        ((HttpsServer) m_http).setHttpsConfigurator(new HttpsConfigurator(a_options.m_ssl));
      }
      String expected = "Basic " + Base64.getEncoder().encodeToString(
          (a_options.m_user + ":" + a_options.m_password).getBytes(StandardCharsets.UTF_8));
      m_http.createContext("/" + a_options.m_httpPath, exchange -> serveHttp(exchange, processor, expected));
      m_http.setExecutor(m_executor);
      m_http.start();
      return;
    }
    m_http = null;
    m_socket = (null == a_options.m_ssl) ? new ServerSocket() : a_options.m_ssl.getServerSocketFactory().createServerSocket();
    m_socket.bind(address);
    TThreadPoolServer.Args args = new TThreadPoolServer.Args(new TServerSocket(m_socket))
        .processor(processor).protocolFactory(new TBinaryProtocol.Factory());
    if (null != a_options.m_kerberos) {
      TSaslServerTransport.Factory sasl = new TSaslServerTransport.Factory();
      sasl.addServerDefinition("GSSAPI", "hive", "localhost", Collections.singletonMap(Sasl.QOP, "auth"),
          callbacks -> ((AuthorizeCallback) callbacks[0]).setAuthorized(true));
      args.transportFactory(new TTransportFactory() {
        @Override
        public TTransport getTransport(TTransport a_transport) {
          return Subject.doAs(a_options.m_kerberos, (PrivilegedAction<TTransport>) () -> sasl.getTransport(a_transport));
        }
      });
    } else if (null != a_options.m_user) {
      PlainSaslServer.register(a_options.m_user, a_options.m_password);
      TSaslServerTransport.Factory sasl = new TSaslServerTransport.Factory();
      sasl.addServerDefinition("PLAIN", "hive", "localhost", new HashMap<String, String>(), null);
      args.transportFactory(sasl);
    }
    m_server = new TThreadPoolServer(args);
    Thread serving = new Thread(m_server::serve, "hs2-stand-in");
    serving.setDaemon(true);
    serving.start();
  }

  /** Answers one Thrift call posted over HTTP, if the basic authentication is right. */
  private static void serveHttp(HttpExchange a_exchange, TProcessor a_processor, String a_authorization) throws IOException {
    if (!a_authorization.equals(a_exchange.getRequestHeaders().getFirst("Authorization"))) {
      a_exchange.sendResponseHeaders(401, -1);
      a_exchange.close();
      return;
    }
    TMemoryBuffer out = new TMemoryBuffer(1024);
    try (InputStream in = a_exchange.getRequestBody()) {
      TTransport request = new TIOStreamTransport(in);
      a_processor.process(new TBinaryProtocol(request), new TBinaryProtocol(out));
    } catch (TException e) {
      throw new IOException(e);
    }
    a_exchange.sendResponseHeaders(200, out.length());
    try (OutputStream body = a_exchange.getResponseBody()) {
      body.write(out.getArray(), 0, out.length());
    }
  }

  public int getPort() {
    return (null == m_http) ? m_socket.getLocalPort() : m_http.getAddress().getPort();
  }

  public int getSessionCount() {
    return m_sessions.size();
  }

  @Override
  public void close() {
    if (null != m_http) {
      m_http.stop(0);
    } else {
      m_server.stop();
    }
    m_executor.shutdownNow();
  }

  /** Starts the stand-in: arguments are the port (default 10000) and the version (default 1.2.1). */
  public static void main(String[] a_args) throws Exception {
    HiveServer2StandIn server = new HiveServer2StandIn(a_args.length > 1 ? a_args[1] : "1.2.1",
        a_args.length > 0 ? Integer.parseInt(a_args[0]) : 10000);
    System.out.println("HiveServer2 stand-in listening on 127.0.0.1:" + server.getPort());
    Thread.currentThread().join();
  }

  private static class Session {
    HiveSqlEngine.Session m_sql;
    boolean m_columnar;
  }

  private static class Operation {
    final Session m_session;
    Statement m_statement;
    ResultSet m_resultSet;
    Iterator<Object[]> m_rows;
    List<String> m_types = new ArrayList<String>();
    List<String> m_names = new ArrayList<String>();
    volatile TOperationState m_state = TOperationState.RUNNING_STATE;
    volatile String m_error;
    Future<?> m_future;

    Operation(Session a_session) {
      m_session = a_session;
    }
  }

  private static String key(THandleIdentifier a_id) {
    return UUID.nameUUIDFromBytes(a_id.getGuid()).toString();
  }

  private static THandleIdentifier newId() {
    UUID id = UUID.randomUUID();
    ByteBuffer guid = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
    guid.flip();
    return new THandleIdentifier(guid, ByteBuffer.wrap(new byte[16]));
  }

  private static TStatus ok() {
    return new TStatus(TStatusCode.SUCCESS_STATUS);
  }

  private static TStatus error(String a_message, String a_sqlState) {
    TStatus status = new TStatus(TStatusCode.ERROR_STATUS);
    status.setErrorMessage(a_message);
    status.setSqlState(a_sqlState);
    return status;
  }

  /** The protocol version that the server of this Hive version speaks. */
  private TProtocolVersion serverProtocol() {
    String[] parts = m_version.split("\\.");
    int major = Integer.parseInt(parts[0]);
    int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    if (major >= 1 || minor >= 13) {
      return TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V7;
    }
    return (minor >= 12) ? TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V4 : TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V1;
  }

  public TOpenSessionResp OpenSession(TOpenSessionReq a_request) throws Exception {
    TProtocolVersion protocol = serverProtocol().getValue() < a_request.getClient_protocol().getValue()
        ? serverProtocol() : a_request.getClient_protocol();
    Session session = new Session();
    session.m_columnar = protocol.getValue() >= TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6.getValue();
    Map<String, String> conf = a_request.getConfiguration();
    try {
      session.m_sql = m_engine.openSession(null == conf ? null : conf.get("use:database"));
    } catch (SQLException e) {
      TOpenSessionResp response = new TOpenSessionResp(error(e.getMessage(), e.getSQLState()), protocol);
      return response;
    }
    if (null != conf) {
      conf.forEach((k, v) -> {
        if (!k.startsWith("use:")) {
          session.m_sql.m_conf.put(k, v);
        }
      });
    }
    TSessionHandle handle = new TSessionHandle(newId());
    m_sessions.put(key(handle.getSessionId()), session);
    TOpenSessionResp response = new TOpenSessionResp(ok(), protocol);
    response.setSessionHandle(handle);
    return response;
  }

  public TCloseSessionResp CloseSession(TCloseSessionReq a_request) throws Exception {
    // Closing a session here leaves its operations registered, while HiveServer2 closes every
    // operation of a session along with the session.
    Session session = m_sessions.remove(key(a_request.getSessionHandle().getSessionId()));
    if (null != session) {
      session.m_sql.close();
    }
    return new TCloseSessionResp(ok());
  }

  public TGetInfoResp GetInfo(TGetInfoReq a_request) {
    // Every info type other than the version is answered with "Apache Hive" here, while
    // HiveServer2 answers each info type with its own value.
    String value = (TGetInfoType.CLI_DBMS_VER == a_request.getInfoType()) ? m_version : "Apache Hive";
    return new TGetInfoResp(ok(), TGetInfoValue.stringValue(value));
  }

  public TExecuteStatementResp ExecuteStatement(TExecuteStatementReq a_request) {
    synchronized (m_statements) {
      m_statements.add(a_request.getStatement());
    }
    Session session = m_sessions.get(key(a_request.getSessionHandle().getSessionId()));
    if (null == session) {
      return new TExecuteStatementResp(new TStatus(TStatusCode.INVALID_HANDLE_STATUS));
    }
    Operation operation = new Operation(session);
    Runnable run = () -> run(operation, a_request.getStatement());
    TOperationHandle handle = new TOperationHandle(newId(), TOperationType.EXECUTE_STATEMENT, false);
    m_operations.put(key(handle.getOperationId()), operation);
    if (a_request.isRunAsync() && serverProtocol().getValue() >= TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6.getValue()) {
      // As Hive does, the statement is classified before it runs, and only runs in the background.
      operation.m_future = m_executor.submit(run);
      handle.setHasResultSet(HiveSqlEngine.isQuery(a_request.getStatement()));
    } else {
      run.run();
      if (TOperationState.ERROR_STATE == operation.m_state) {
        // Every failed statement reports SQL state 42000 here, while HiveServer2 reports the state
        // of the error that it raised.
        return new TExecuteStatementResp(error(operation.m_error, "42000"));
      }
      handle.setHasResultSet(null != operation.m_resultSet);
    }
    TExecuteStatementResp response = new TExecuteStatementResp(ok());
    response.setOperationHandle(handle);
    return response;
  }

  private void run(Operation a_operation, String a_statement) {
    try {
      a_operation.m_statement = a_operation.m_session.m_sql.m_connection.createStatement();
      ResultSet resultSet = a_operation.m_session.m_sql.execute(a_operation.m_statement, a_statement);
      if (null != resultSet) {
        ResultSetMetaData metadata = resultSet.getMetaData();
        for (int i = 1; i <= metadata.getColumnCount(); i++) {
          a_operation.m_names.add(HiveSqlEngine.columnName(metadata, i));
          a_operation.m_types.add(HiveSqlEngine.hiveType(metadata, i));
        }
      }
      a_operation.m_resultSet = resultSet;
      a_operation.m_state = TOperationState.FINISHED_STATE;
    } catch (SQLException e) {
      if (TOperationState.CANCELED_STATE != a_operation.m_state) {
        a_operation.m_error = e.getMessage();
        a_operation.m_state = TOperationState.ERROR_STATE;
      }
    }
  }

  public TGetOperationStatusResp GetOperationStatus(TGetOperationStatusReq a_request) {
    Operation operation = m_operations.get(key(a_request.getOperationHandle().getOperationId()));
    TGetOperationStatusResp response = new TGetOperationStatusResp(ok());
    response.setOperationState(operation.m_state);
    response.setErrorMessage(operation.m_error);
    return response;
  }

  public TCancelOperationResp CancelOperation(TCancelOperationReq a_request) throws SQLException {
    Operation operation = m_operations.get(key(a_request.getOperationHandle().getOperationId()));
    operation.m_state = TOperationState.CANCELED_STATE;
    if (null != operation.m_future) {
      operation.m_future.cancel(true);
    }
    if (null != operation.m_statement) {
      operation.m_statement.cancel();
    }
    return new TCancelOperationResp(ok());
  }

  public TCloseOperationResp CloseOperation(TCloseOperationReq a_request) throws SQLException {
    Operation operation = m_operations.remove(key(a_request.getOperationHandle().getOperationId()));
    if (null != operation && null != operation.m_statement) {
      operation.m_statement.close();
    }
    return new TCloseOperationResp(ok());
  }

  /**
   * Registers the rows of a metadata call as a finished operation.
   *
   * @param a_columns "NAME type" pairs, separated by commas.
   */
  private TOperationHandle metadata(TSessionHandle a_session, String a_columns, List<Object[]> a_rows) {
    Operation operation = new Operation(m_sessions.get(key(a_session.getSessionId())));
    for (String column : a_columns.split(",")) {
      operation.m_names.add(column.split(" ")[0]);
      operation.m_types.add(column.split(" ")[1]);
    }
    operation.m_rows = a_rows.iterator();
    operation.m_state = TOperationState.FINISHED_STATE;
    // Every metadata call is tagged GET_TABLES here, while HiveServer2 tags each one with its own
    // operation type, such as GET_SCHEMAS or GET_COLUMNS.
    TOperationHandle handle = new TOperationHandle(newId(), TOperationType.GET_TABLES, true);
    m_operations.put(key(handle.getOperationId()), operation);
    return handle;
  }

  /** @return whether the value matches the search pattern (% any text, _ one character); null matches all. */
  private static boolean like(String a_pattern, String a_value) {
    return null == a_pattern || a_value.matches("(?i)" + ("\\Q" + a_pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
  }

  /** @return schema, name and type of each table whose schema and name match. */
  private List<String[]> tables(TSessionHandle a_session, String a_schema, String a_table) throws SQLException {
    List<String[]> tables = new ArrayList<String[]>();
    try (ResultSet rs = m_sessions.get(key(a_session.getSessionId())).m_sql.m_connection.createStatement().executeQuery(
        "SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'")) {
      while (rs.next()) {
        String schema = "PUBLIC".equals(rs.getString(1)) ? "default" : rs.getString(1).toLowerCase();
        if (like(a_schema, schema) && like(a_table, rs.getString(2))) {
          tables.add(new String[] {schema, rs.getString(2), rs.getString(3).equals("VIEW") ? "VIEW" : "TABLE"});
        }
      }
    }
    return tables;
  }

  public TGetSchemasResp GetSchemas(TGetSchemasReq a_request) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try (ResultSet rs = m_sessions.get(key(a_request.getSessionHandle().getSessionId())).m_sql.m_connection.createStatement()
        .executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME <> 'INFORMATION_SCHEMA'")) {
      while (rs.next()) {
        String schema = "PUBLIC".equals(rs.getString(1)) ? "default" : rs.getString(1).toLowerCase();
        if (like(a_request.getSchemaName(), schema)) {
          rows.add(new Object[] {schema, ""});
        }
      }
    }
    TGetSchemasResp response = new TGetSchemasResp(ok());
    response.setOperationHandle(metadata(a_request.getSessionHandle(), "TABLE_SCHEM string,TABLE_CATALOG string", rows));
    return response;
  }

  public TGetTablesResp GetTables(TGetTablesReq a_request) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String[] table : tables(a_request.getSessionHandle(), a_request.getSchemaName(), a_request.getTableName())) {
      if (null == a_request.getTableTypes() || a_request.getTableTypes().contains(table[2])) {
        rows.add(new Object[] {null, table[0], table[1].toLowerCase(), table[2], ""});
      }
    }
    TGetTablesResp response = new TGetTablesResp(ok());
    response.setOperationHandle(metadata(a_request.getSessionHandle(),
        "TABLE_CAT string,TABLE_SCHEM string,TABLE_NAME string,TABLE_TYPE string,REMARKS string", rows));
    return response;
  }

  public TGetColumnsResp GetColumns(TGetColumnsReq a_request) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    Statement statement = m_sessions.get(key(a_request.getSessionHandle().getSessionId())).m_sql.m_connection.createStatement();
    for (String[] table : tables(a_request.getSessionHandle(), a_request.getSchemaName(), a_request.getTableName())) {
      String schema = table[0].equals("default") ? "PUBLIC" : table[0].toUpperCase();
      try (ResultSet rs = statement.executeQuery("SELECT * FROM \"" + schema + "\".\"" + table[1] + "\" WHERE 1 = 0")) {
        ResultSetMetaData metadata = rs.getMetaData();
        for (int i = 1; i <= metadata.getColumnCount(); i++) {
          String type = HiveSqlEngine.hiveType(metadata, i);
          String base = type.replaceAll("\\(.*", "").toUpperCase();
          String[] sizes = type.contains("(") ? type.replaceAll(".*\\((.*)\\)", "$1").split(",") : new String[0];
          boolean decimalScale = base.equals("DECIMAL") && serverProtocol().getValue() >= TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6.getValue();
          if (like(a_request.getColumnName(), metadata.getColumnName(i))) {
            rows.add(new Object[] {null, table[0], table[1].toLowerCase(), metadata.getColumnName(i).toLowerCase(),
                metadata.getColumnType(i), base, (sizes.length > 0) ? Integer.valueOf(sizes[0]) : null, null,
                decimalScale ? Integer.valueOf(sizes[1]) : null, 10, 1, "", null, null, null, null, i, "YES", null, null,
                null, null, "NO"});
          }
        }
      }
    }
    TGetColumnsResp response = new TGetColumnsResp(ok());
    response.setOperationHandle(metadata(a_request.getSessionHandle(), "TABLE_CAT string,TABLE_SCHEM string,"
        + "TABLE_NAME string,COLUMN_NAME string,DATA_TYPE int,TYPE_NAME string,COLUMN_SIZE int,BUFFER_LENGTH tinyint,"
        + "DECIMAL_DIGITS int,NUM_PREC_RADIX int,NULLABLE int,REMARKS string,COLUMN_DEF string,SQL_DATA_TYPE int,"
        + "SQL_DATETIME_SUB int,CHAR_OCTET_LENGTH int,ORDINAL_POSITION int,IS_NULLABLE string,SCOPE_CATALOG string,"
        + "SCOPE_SCHEMA string,SCOPE_TABLE string,SOURCE_DATA_TYPE smallint,IS_AUTO_INCREMENT string", rows));
    return response;
  }

  public TGetFunctionsResp GetFunctions(TGetFunctionsReq a_request) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try (ResultSet rs = m_sessions.get(key(a_request.getSessionHandle().getSessionId())).m_sql.m_connection.createStatement()
        .executeQuery("SELECT ROUTINE_NAME FROM INFORMATION_SCHEMA.ROUTINES")) {
      while (rs.next()) {
        if (like(a_request.getFunctionName(), rs.getString(1))) {
          rows.add(new Object[] {null, null, rs.getString(1).toLowerCase(), "", 1, rs.getString(1).toLowerCase()});
        }
      }
    }
    TGetFunctionsResp response = new TGetFunctionsResp(ok());
    response.setOperationHandle(metadata(a_request.getSessionHandle(), "FUNCTION_CAT string,FUNCTION_SCHEM string,"
        + "FUNCTION_NAME string,REMARKS string,FUNCTION_TYPE int,SPECIFIC_NAME string", rows));
    return response;
  }

  public TGetTableTypesResp GetTableTypes(TGetTableTypesReq a_request) {
    List<Object[]> rows = new ArrayList<Object[]>();
    rows.add(new Object[] {"TABLE"});
    rows.add(new Object[] {"VIEW"});
    TGetTableTypesResp response = new TGetTableTypesResp(ok());
    response.setOperationHandle(metadata(a_request.getSessionHandle(), "TABLE_TYPE string", rows));
    return response;
  }

  public TGetResultSetMetadataResp GetResultSetMetadata(TGetResultSetMetadataReq a_request) {
    Operation operation = m_operations.get(key(a_request.getOperationHandle().getOperationId()));
    TTableSchema schema = new TTableSchema();
    for (int i = 0; i < operation.m_names.size(); i++) {
      schema.addToColumns(new TColumnDesc(operation.m_names.get(i), typeDesc(operation.m_types.get(i)), i + 1));
    }
    TGetResultSetMetadataResp response = new TGetResultSetMetadataResp(ok());
    response.setSchema(schema);
    return response;
  }

  /** @return the Thrift type of a Hive type name, with its length, precision and scale. */
  private static TTypeDesc typeDesc(String a_hiveType) {
    String base = a_hiveType.replaceAll("\\(.*", "");
    TPrimitiveTypeEntry entry = new TPrimitiveTypeEntry(
        "void".equals(base) ? TTypeId.NULL_TYPE : TTypeId.valueOf(base.toUpperCase() + "_TYPE"));
    if (a_hiveType.contains("(")) {
      String[] numbers = a_hiveType.replaceAll(".*\\((.*)\\)", "$1").split(",");
      TTypeQualifiers qualifiers = new TTypeQualifiers();
      if ("decimal".equals(base)) {
        qualifiers.putToQualifiers("precision", TTypeQualifierValue.i32Value(Integer.parseInt(numbers[0])));
        qualifiers.putToQualifiers("scale", TTypeQualifierValue.i32Value(Integer.parseInt(numbers[1])));
      } else {
        qualifiers.putToQualifiers("characterMaximumLength", TTypeQualifierValue.i32Value(Integer.parseInt(numbers[0])));
      }
      entry.setTypeQualifiers(qualifiers);
    }
    TTypeDesc desc = new TTypeDesc();
    desc.addToTypes(TTypeEntry.primitiveEntry(entry));
    return desc;
  }

  public TFetchResultsResp FetchResults(TFetchResultsReq a_request) throws SQLException {
    Operation operation = m_operations.get(key(a_request.getOperationHandle().getOperationId()));
    List<Object[]> rows = new ArrayList<Object[]>();
    int columns = operation.m_types.size();
    while (null != operation.m_rows && rows.size() < a_request.getMaxRows() && operation.m_rows.hasNext()) {
      rows.add(operation.m_rows.next());
    }
    while (null != operation.m_resultSet && rows.size() < a_request.getMaxRows() && operation.m_resultSet.next()) {
      Object[] row = new Object[columns];
      for (int c = 0; c < columns; c++) {
        row[c] = HiveSqlEngine.value(operation.m_resultSet, c + 1, operation.m_types.get(c));
      }
      rows.add(row);
    }
    TRowSet rowSet = new TRowSet(0, new ArrayList<TRow>());
    if (operation.m_session.m_columnar) {
      for (int c = 0; c < columns; c++) {
        rowSet.addToColumns(column(operation.m_types.get(c), rows, c));
      }
    } else {
      for (Object[] row : rows) {
        TRow tRow = new TRow(new ArrayList<TColumnValue>());
        for (int c = 0; c < columns; c++) {
          tRow.addToColVals(cell(operation.m_types.get(c), row[c]));
        }
        rowSet.addToRows(tRow);
      }
    }
    TFetchResultsResp response = new TFetchResultsResp(ok());
    response.setResults(rowSet);
    response.setHasMoreRows(false);
    return response;
  }

  @SuppressWarnings("unchecked")
  private static TColumn column(String a_hiveType, List<Object[]> a_rows, int a_column) {
    BitSet nulls = new BitSet();
    List<Object> values = new ArrayList<Object>();
    String base = a_hiveType.replaceAll("\\(.*", "");
    for (int r = 0; r < a_rows.size(); r++) {
      Object value = a_rows.get(r)[a_column];
      if (null == value) {
        nulls.set(r);
        value = "boolean".equals(base) ? (Object) false : "binary".equals(base) ? new byte[0]
            : isNumber(base) ? (Object) 0 : "";
      }
      values.add(value);
    }
    ByteBuffer bitmap = ByteBuffer.wrap(nulls.toByteArray());
    switch (base) {
      case "boolean": return TColumn.boolVal(new TBoolColumn((List<Boolean>) (List<?>) values, bitmap));
      case "tinyint": return TColumn.byteVal(new TByteColumn(numbers(values, Number::byteValue), bitmap));
      case "smallint": return TColumn.i16Val(new TI16Column(numbers(values, Number::shortValue), bitmap));
      case "int": return TColumn.i32Val(new TI32Column(numbers(values, Number::intValue), bitmap));
      case "bigint": return TColumn.i64Val(new TI64Column(numbers(values, Number::longValue), bitmap));
      case "float":
      case "double": return TColumn.doubleVal(new TDoubleColumn(numbers(values, Number::doubleValue), bitmap));
      case "binary":
        List<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
        values.forEach(v -> buffers.add(ByteBuffer.wrap((byte[]) v)));
        return TColumn.binaryVal(new TBinaryColumn(buffers, bitmap));
      default:
        List<String> strings = new ArrayList<String>();
        values.forEach(v -> strings.add(v.toString()));
        return TColumn.stringVal(new TStringColumn(strings, bitmap));
    }
  }

  private static boolean isNumber(String a_base) {
    return a_base.matches("tinyint|smallint|int|bigint|float|double");
  }

  private static <T> List<T> numbers(List<Object> a_values, java.util.function.Function<Number, T> a_convert) {
    List<T> numbers = new ArrayList<T>();
    a_values.forEach(v -> numbers.add(a_convert.apply((Number) v)));
    return numbers;
  }

  private static TColumnValue cell(String a_hiveType, Object a_value) {
    switch (a_hiveType.replaceAll("\\(.*", "")) {
      case "boolean": TBoolValue b = new TBoolValue(); if (null != a_value) b.setValue((Boolean) a_value); return TColumnValue.boolVal(b);
      case "tinyint": TByteValue y = new TByteValue(); if (null != a_value) y.setValue((Byte) a_value); return TColumnValue.byteVal(y);
      case "smallint": TI16Value s = new TI16Value(); if (null != a_value) s.setValue((Short) a_value); return TColumnValue.i16Val(s);
      case "int": TI32Value i = new TI32Value(); if (null != a_value) i.setValue((Integer) a_value); return TColumnValue.i32Val(i);
      case "bigint": TI64Value l = new TI64Value(); if (null != a_value) l.setValue((Long) a_value); return TColumnValue.i64Val(l);
      case "float":
      case "double": TDoubleValue d = new TDoubleValue(); if (null != a_value) d.setValue((Double) a_value); return TColumnValue.doubleVal(d);
      default:
        TStringValue t = new TStringValue();
        if (null != a_value) {
          t.setValue((a_value instanceof byte[]) ? HiveSqlEngine.text((byte[]) a_value) : a_value.toString());
        }
        return TColumnValue.stringVal(t);
    }
  }
}
