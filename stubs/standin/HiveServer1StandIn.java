// Stand-in for HiveServer1, the cluster server that the jdbc:hive driver talks to over ThriftHive.
package standin;

import com.facebook.fb303.FacebookService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hive.metastore.api.FieldSchema;
import org.apache.hadoop.hive.metastore.api.NoSuchObjectException;
import org.apache.hadoop.hive.metastore.api.Schema;
import org.apache.hadoop.hive.metastore.api.Table;
import org.apache.hadoop.hive.metastore.api.ThriftHiveMetastore;
import org.apache.hadoop.hive.service.HiveServerException;
import org.apache.hadoop.hive.service.ThriftHive;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TProcessorFactory;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;

/**
 * Stand-in for HiveServer1 (a cluster server, not rebuilt here): answers the ThriftHive calls
 * that the driver makes (execute, getSchema, fetchN, clean, getVersion and the metastore's
 * get_all_databases, get_tables, get_table, get_fields) from HiveSqlEngine's in-memory H2
 * database, over a binary socket on a loopback port. ThriftHive's Iface names a class that is not
 * on the class path, so each call's generated argument and result classes are read and written
 * directly.
 */
public class HiveServer1StandIn implements AutoCloseable {
  private final String m_version;
  private final HiveSqlEngine m_engine;
  private final ServerSocket m_socket;
  private final TServer m_server;

  /**
   * @param a_port the loopback port to listen on; 0 takes a free one.
   */
  public HiveServer1StandIn(String a_version, int a_port) throws Exception {
    m_version = a_version;
    m_engine = new HiveSqlEngine("hs1_" + UUID.randomUUID());
    m_socket = new ServerSocket();
    m_socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), a_port));
    m_server = new TThreadPoolServer(new TThreadPoolServer.Args(new TServerSocket(m_socket))
        .processorFactory(new TProcessorFactory(null) {
          @Override
          public TProcessor getProcessor(TTransport a_transport) {
            return new Session();
          }
        }).protocolFactory(new TBinaryProtocol.Factory()));
    Thread serving = new Thread(m_server::serve, "hs1-stand-in");
    serving.setDaemon(true);
    serving.start();
  }

  public int getPort() {
    return m_socket.getLocalPort();
  }

  @Override
  public void close() {
    m_server.stop();
  }

  /** Starts the stand-in: arguments are the port (default 10001) and the version (default 0.10.0). */
  public static void main(String[] a_args) throws Exception {
    HiveServer1StandIn server = new HiveServer1StandIn(a_args.length > 1 ? a_args[1] : "0.10.0",
        a_args.length > 0 ? Integer.parseInt(a_args[0]) : 10001);
    System.out.println("HiveServer1 stand-in listening on 127.0.0.1:" + server.getPort());
    Thread.currentThread().join();
  }

  /** One client connection: its H2 session and the result of its last query. */
  private class Session implements TProcessor {
    private HiveSqlEngine.Session m_sql;
    private Statement m_statement;
    private ResultSet m_resultSet;
    private final List<String> m_types = new ArrayList<String>();

    @Override
    public boolean process(TProtocol a_in, TProtocol a_out) throws TException {
      TMessage message = a_in.readMessageBegin();
      TBase<?, ?> result;
      try {
        if (null == m_sql) {
          m_sql = m_engine.openSession(null);
        }
        result = answer(message.name, a_in);
      } catch (SQLException e) {
        throw new TException(e);
      }
      a_in.readMessageEnd();
      if (null == result) {
        TApplicationException unknown = new TApplicationException(TApplicationException.UNKNOWN_METHOD, message.name);
        a_out.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
        unknown.write(a_out);
      } else {
        a_out.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
        result.write(a_out);
      }
      a_out.writeMessageEnd();
      a_out.getTransport().flush();
      return true;
    }

    private TBase<?, ?> answer(String a_method, TProtocol a_in) throws TException, SQLException {
      switch (a_method) {
        case "getVersion":
          new FacebookService.getVersion_args().read(a_in);
          return success(new FacebookService.getVersion_result(), r -> r.setSuccess(m_version));
        case "execute":
          ThriftHive.execute_args execute = new ThriftHive.execute_args();
          execute.read(a_in);
          return execute(execute.getQuery());
        case "getSchema":
          new ThriftHive.getSchema_args().read(a_in);
          Schema schema = new Schema();
          schema.setFieldSchemas(new ArrayList<FieldSchema>());
          for (int i = 0; null != m_resultSet && i < m_types.size(); i++) {
            schema.addToFieldSchemas(new FieldSchema(HiveSqlEngine.columnName(m_resultSet.getMetaData(), i + 1), m_types.get(i), ""));
          }
          return success(new ThriftHive.getSchema_result(), r -> r.setSuccess(schema));
        case "fetchN":
          ThriftHive.fetchN_args fetch = new ThriftHive.fetchN_args();
          fetch.read(a_in);
          List<String> rows = fetch(fetch.getNumRows());
          return success(new ThriftHive.fetchN_result(), r -> r.setSuccess(rows));
        case "clean":
          new ThriftHive.clean_args().read(a_in);
          clean();
          return new ThriftHive.clean_result();
        case "get_all_databases":
          new ThriftHiveMetastore.get_all_databases_args().read(a_in);
          List<String> databases =
              names("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME <> 'INFORMATION_SCHEMA'", null, "*");
          return success(new ThriftHiveMetastore.get_all_databases_result(), r -> r.setSuccess(databases));
        case "get_tables":
          ThriftHiveMetastore.get_tables_args tables = new ThriftHiveMetastore.get_tables_args();
          tables.read(a_in);
          List<String> names = names("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ?",
              schema(tables.getDb_name()), tables.getPattern());
          return success(new ThriftHiveMetastore.get_tables_result(), r -> r.setSuccess(names));
        case "get_table":
          ThriftHiveMetastore.get_table_args table = new ThriftHiveMetastore.get_table_args();
          table.read(a_in);
          Table answer = new Table();
          answer.setDbName(table.getDbname());
          answer.setTableName(table.getTbl_name());
          try (java.sql.PreparedStatement query = m_sql.m_connection.prepareStatement(
              "SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
            query.setString(1, schema(table.getDbname()));
            query.setString(2, table.getTbl_name().toUpperCase());
            ResultSet rs = query.executeQuery();
            if (!rs.next()) {
              ThriftHiveMetastore.get_table_result missing = new ThriftHiveMetastore.get_table_result();
              missing.setO2(new NoSuchObjectException(table.getDbname() + "." + table.getTbl_name()));
              return missing;
            }
            answer.setTableType("VIEW".equals(rs.getString(1)) ? "VIRTUAL_VIEW" : "MANAGED_TABLE");
          }
          return success(new ThriftHiveMetastore.get_table_result(), r -> r.setSuccess(answer));
        case "get_fields":
          ThriftHiveMetastore.get_fields_args fields = new ThriftHiveMetastore.get_fields_args();
          fields.read(a_in);
          List<FieldSchema> columns = new ArrayList<FieldSchema>();
          try (ResultSet rs = m_sql.m_connection.createStatement().executeQuery("SELECT * FROM \"" + schema(fields.getDb_name())
              + "\".\"" + fields.getTable_name().toUpperCase() + "\" WHERE 1 = 0")) {
            ResultSetMetaData metadata = rs.getMetaData();
            for (int i = 1; i <= metadata.getColumnCount(); i++) {
              columns.add(new FieldSchema(metadata.getColumnName(i).toLowerCase(), HiveSqlEngine.hiveType(metadata, i), ""));
            }
          }
          return success(new ThriftHiveMetastore.get_fields_result(), r -> r.setSuccess(columns));
        default:
          TProtocolUtil.skip(a_in, TType.STRUCT);
          return null;
      }
    }

    private <T extends TBase<?, ?>> T success(T a_result, java.util.function.Consumer<T> a_setSuccess) {
      a_setSuccess.accept(a_result);
      return a_result;
    }

    private ThriftHive.execute_result execute(String a_query) throws SQLException {
      clean();
      ThriftHive.execute_result result = new ThriftHive.execute_result();
      try {
        m_statement = m_sql.m_connection.createStatement();
        m_resultSet = m_sql.execute(m_statement, a_query);
        for (int i = 1; null != m_resultSet && i <= m_resultSet.getMetaData().getColumnCount(); i++) {
          m_types.add(HiveSqlEngine.hiveType(m_resultSet.getMetaData(), i));
        }
      } catch (SQLException e) {
        result.setEx(new HiveServerException(e.getMessage(), e.getErrorCode(), e.getSQLState()));
      }
      return result;
    }

    /** @return up to a_count rows, each as tab separated text with NULL for null. */
    private List<String> fetch(int a_count) throws SQLException {
      List<String> rows = new ArrayList<String>();
      while (null != m_resultSet && rows.size() < a_count && m_resultSet.next()) {
        StringBuilder row = new StringBuilder();
        for (int c = 0; c < m_types.size(); c++) {
          Object value = HiveSqlEngine.value(m_resultSet, c + 1, m_types.get(c));
          row.append(c > 0 ? "\t" : "").append((null == value) ? "NULL"
              : (value instanceof byte[]) ? HiveSqlEngine.text((byte[]) value) : value.toString());
        }
        rows.add(row.toString());
      }
      return rows;
    }

    private void clean() throws SQLException {
      if (null != m_statement) {
        m_statement.close();
      }
      m_statement = null;
      m_resultSet = null;
      m_types.clear();
    }

    private String schema(String a_database) {
      return "default".equalsIgnoreCase(a_database) ? "PUBLIC" : a_database.toUpperCase();
    }

    /** @return the lower case names the query gives that match the metastore pattern (* any text). */
    private List<String> names(String a_query, String a_parameter, String a_pattern) throws SQLException {
      List<String> names = new ArrayList<String>();
      try (java.sql.PreparedStatement query = m_sql.m_connection.prepareStatement(a_query)) {
        if (null != a_parameter) {
          query.setString(1, a_parameter);
        }
        ResultSet rs = query.executeQuery();
        while (rs.next()) {
          String name = "PUBLIC".equals(rs.getString(1)) ? "default" : rs.getString(1).toLowerCase();
          if (name.matches("(?i)" + a_pattern.replace("*", ".*"))) {
            names.add(name);
          }
        }
      }
      return names;
    }
  }
}
