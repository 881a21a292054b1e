package com.amazon.hiveserver1.hive.api;

import com.amazon.hiveserver1.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.api.IHiveClient;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.ColumnMetadata;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataResult;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.hivecommon.api.DataTypeUtilities;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.hive.metastore.api.FieldSchema;
import org.apache.hadoop.hive.metastore.api.Schema;
import org.apache.hadoop.hive.service.HiveServerException;
import org.apache.hadoop.hive.service.ThriftHive;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * A HiveServer1 session over ThriftHive. Rows arrive as tab separated text and are split into
 * typed columns; metadata comes from the metastore calls that ThriftHive inherits.
 */
public class HS1Client implements IHiveClient
{
    private final HiveJDBCSettings m_settings;
    private final ThriftHive.Client m_client;
    private final TProtocol m_protocol;
    private final ILogger m_log;
    private final DatabaseMeatadataInfo m_metadataInfo;

    /**
     * Reads the server's version over the open protocol and makes the connection's schema the
     * current database.
     */
    public HS1Client(HiveJDBCSettings in_settings, TProtocol in_protocol, ILogger in_log, IWarningListener in_listener)
            throws ErrorException
    {
        m_settings = in_settings;
        m_protocol = in_protocol;
        m_log = in_log;
        m_client = new ThriftHive.Client(in_protocol);
        // A transport failure here ends construction with an 08S01 error.
        String version = call(() -> m_client.getVersion());
        m_settings.m_serverVersion = m_settings.m_platformVersionUtils.parseServerVersion(version);
        // HiveServer1 does not name its product: the database type the connection asked for does.
        m_metadataInfo = new DatabaseMeatadataInfo(in_settings.m_connDBType, version);
        // Backticks in the schema name are doubled so the name stays one quoted identifier: a`b
        // becomes `a``b`. This runs after the version is read, so the session starts in the
        // connection's schema.
        executeUpdate("use `" + in_settings.m_Schema.replace("`", "``") + "`", null);
    }

    private interface ThriftCall<T>
    {
        T run() throws TException;
    }

    /**
     * Runs a call on the shared Thrift client, one at a time.
     */
    private <T> T call(ThriftCall<T> in_call) throws ErrorException
    {
        // Every Thrift call, with the calls grouped with it, holds the client's lock. The client
        // has one protocol, and calls from different threads would mix their messages.
        synchronized (m_client)
        {
            try
            {
                return in_call.run();
            }
            catch (HiveServerException e)
            {
                // HiveServerException is itself a TException, so this catch must stay before the
                // general one. A missing SQL state becomes HY000.
                throw HiveJDBCCommonDriver.s_HiveMessages.createException(
                        (null == e.getSQLState()) ? "HY000" : e.getSQLState(),
                        HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), e.getMessage());
            }
            catch (TException e)
            {
                // Any other Thrift failure is taken as a lost link (08S01). String.valueOf turns a
                // null message into the text null, and the cause is kept for the stack trace.
                ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createException(
                        "08S01", HiveJDBCMessageKey.HIVE_OPERATION_ERR.name(), String.valueOf(e.getMessage()));
                error.initCause(e);
                throw error;
            }
        }
    }

    @Override
    public DatabaseMeatadataInfo getDatabaseMetadataInfo()
    {
        return m_metadataInfo;
    }

    @Override
    public IResult executeQuery(String in_query, IStatement in_owner) throws ErrorException
    {
        LogUtilities.logDebug(in_query, m_log);
        // execute and getSchema share one lock, so no other thread's query can run between them
        // and replace the schema.
        Schema schema = call(() -> {
            m_client.execute(in_query);
            return m_client.getSchema();
        });
        // No columns means the statement gives no result set. Its server state is cleaned at once
        // and null is returned, as IHiveClient allows.
        if (null == schema || null == schema.getFieldSchemas() || schema.getFieldSchemas().isEmpty())
        {
            call(() -> {
                m_client.clean();
                return null;
            });
            return null;
        }
        return new HS1Result(schema.getFieldSchemas());
    }

    @Override
    public void executeUpdate(String in_query, IStatement in_owner) throws ErrorException
    {
        // Any rows are discarded, and closing cleans the server's result.
        IResult result = executeQuery(in_query, in_owner);
        if (null != result)
        {
            result.close();
        }
    }

    /**
     * @return the java.sql.Types of a Hive type name such as int or varchar(20).
     */
    public static int getSqlType(String in_hiveType)
    {
        // Text from the first bracket on is dropped and case is ignored: VARCHAR(20) maps to
        // VARCHAR, decimal(10,2) to DECIMAL. Any name not listed, such as string or map<...>, is
        // VARCHAR. A null name throws.
        switch (in_hiveType.replaceAll("\\(.*", "").toLowerCase())
        {
            case "boolean": return Types.BOOLEAN;
            case "tinyint": return Types.TINYINT;
            case "smallint": return Types.SMALLINT;
            case "int": return Types.INTEGER;
            case "bigint": return Types.BIGINT;
            case "float": return Types.REAL;
            case "double": return Types.DOUBLE;
            case "decimal": return Types.DECIMAL;
            case "date": return Types.DATE;
            case "timestamp": return Types.TIMESTAMP;
            case "binary": return Types.VARBINARY;
            default: return Types.VARCHAR;
        }
    }

    /**
     * @return the numbers in a type name's brackets, such as 10 and 2 of decimal(10,2).
     */
    private static String[] typeParameters(String in_hiveType)
    {
        // decimal(10,2) gives ["10","2"], varchar(20) gives ["20"], and int gives an empty array.
        // The pieces are not trimmed; callers trim them.
        return in_hiveType.contains("(") ? in_hiveType.replaceAll(".*\\((.*)\\)", "$1").split(",") : new String[0];
    }

    @Override
    public IResult getMetadata(MetadataSourceID in_source, String... in_restrictions) throws ErrorException
    {
        // Restriction 0, the catalog, is not used. Missing restrictions count as null.
        String schemaPattern = (in_restrictions.length > 1) ? in_restrictions[1] : null;
        String namePattern = (in_restrictions.length > 2) ? in_restrictions[2] : null;
        String columnPattern = (in_restrictions.length > 3) ? in_restrictions[3] : null;
        // For TABLES the fourth restriction is the requested table types, joined by commas.
        List<String> tableTypes = (MetadataSourceID.TABLES != in_source || null == columnPattern)
                ? null : Arrays.asList(columnPattern.toUpperCase().split(","));
        List<Object[]> rows = new ArrayList<Object[]>();
        if (MetadataSourceID.TABLE_TYPES == in_source)
        {
            rows.add(new Object[] {"TABLE"});
            rows.add(new Object[] {"VIEW"});
        }
        // Only these three sources reach the metastore. Every other source returns the rows
        // gathered so far: the two table types for TABLE_TYPES, none otherwise.
        if (MetadataSourceID.SCHEMAS != in_source && MetadataSourceID.TABLES != in_source
                && MetadataSourceID.COLUMNS != in_source)
        {
            return new MetadataResult(in_source, rows);
        }
        // The metastore takes * for any text and . for one character.
        String tablePattern = (null == namePattern) ? "*" : namePattern.replace("%", "*").replace("_", ".");
        // Databases are filtered by schemaPattern here, after one get_all_databases call. The
        // table pattern, mapped as cust% to cust* and a_b to a.b, goes to the server.
        for (String database : call(() -> m_client.get_all_databases()))
        {
            if (!MetadataResult.matches(schemaPattern, database))
            {
                continue;
            }
            // For SCHEMAS each row is the schema name and an empty catalog.
            if (MetadataSourceID.SCHEMAS == in_source)
            {
                rows.add(new Object[] {database, ""});
                continue;
            }
            for (String table : call(() -> m_client.get_tables(database, tablePattern)))
            {
                if (MetadataSourceID.TABLES == in_source)
                {
                    // This makes one get_table call per listed table. Only VIRTUAL_VIEW is
                    // reported as VIEW; every other table type is reported as TABLE.
                    String type = "VIRTUAL_VIEW".equals(call(() -> m_client.get_table(database, table)).getTableType())
                            ? "VIEW" : "TABLE";
                    // Requested types were upper-cased, so table,view matches. A null list keeps
                    // every table.
                    if (null == tableTypes || tableTypes.contains(type))
                    {
                        rows.add(new Object[] {null, database, table, type, "", null, null, null, null, null});
                    }
                    continue;
                }
                // Columns are filtered here by columnPattern, but the ordinal i + 1 counts every
                // field, so a column keeps its place in the table.
                List<FieldSchema> fields = call(() -> m_client.get_fields(database, table));
                for (int i = 0; i < fields.size(); i++)
                {
                    FieldSchema field = fields.get(i);
                    String[] parameters = typeParameters(field.getType());
                    if (MetadataResult.matches(columnPattern, field.getName()))
                    {
                        // For decimal(10,2) the size is 10 and the decimal digits 2; a type
                        // without brackets leaves both null. Radix is 10, nullable is 1, and the
                        // type name is the upper-cased base, such as DECIMAL.
                        rows.add(new Object[] {null, database, table, field.getName(), getSqlType(field.getType()),
                            field.getType().replaceAll("\\(.*", "").toUpperCase(),
                            (parameters.length > 0) ? Integer.valueOf(parameters[0].trim()) : null, null,
                            (parameters.length > 1) ? Integer.valueOf(parameters[1].trim()) : null, 10, 1,
                            field.getComment(), null, null, null, null, i + 1, "YES", null, null, null, null, "NO", "NO"});
                    }
                }
            }
        }
        return new MetadataResult(in_source, rows);
    }

    @Override
    public void closeSession()
    {
        // Only the transport is closed; results still open are not cleaned first.
        m_protocol.getTransport().close();
    }

    /**
     * The rows of a query, fetched m_rowsFetchedPerBlock at a time.
     */
    private class HS1Result implements IResult
    {
        /**
         * m_columns and m_types are parallel: m_types holds the lower-cased base type that convert
         * reads for the same column.
         */
        private final List<ColumnMetadata> m_columns = new ArrayList<ColumnMetadata>();
        private final List<String> m_types = new ArrayList<String>();
        /**
         * m_block starts empty, so the first moveToNextRow fetches. m_done stops any fetch after
         * the server returned an empty block.
         */
        private List<String> m_block = new ArrayList<String>();
        private Object[] m_row;
        private int m_position;
        private boolean m_done;

        HS1Result(List<FieldSchema> in_fields)
        {
            for (FieldSchema field : in_fields)
            {
                String type = field.getType().toLowerCase();
                String baseType = type.replaceAll("\\(.*", "");
                String[] parameters = typeParameters(type);
                int sqlType = getSqlType(type);
                // A bracket number is the precision, so varchar(20) has 20. Otherwise the base
                // type's default applies, with string columns sized by m_stringColumnSize.
                int precision = (parameters.length > 0) ? Integer.parseInt(parameters[0].trim())
                        : DataTypeUtilities.getPrecision(baseType, m_settings.m_stringColumnSize);
                // Only decimal takes its scale from the type: decimal(10,2) has scale 2, while
                // plain decimal or decimal(10) uses m_decimalColumnScale.
                int scale = (Types.DECIMAL != sqlType) ? DataTypeUtilities.getScale(baseType)
                        : (parameters.length > 1) ? Integer.parseInt(parameters[1].trim()) : m_settings.m_decimalColumnScale;
                String name = m_settings.m_lowercaseColumnNameAliase ? field.getName().toLowerCase() : field.getName();
                m_types.add(baseType);
                m_columns.add(new ColumnMetadata(name, baseType, sqlType, precision, scale));
            }
        }

        @Override
        public List<ColumnMetadata> getColumns()
        {
            return m_columns;
        }

        @Override
        public boolean moveToNextRow() throws ErrorException
        {
            if (m_position >= m_block.size())
            {
                if (m_done)
                {
                    return false;
                }
                // An empty block is the only end signal; a short block still leads to one more
                // fetch.
                m_block = call(() -> m_client.fetchN(m_settings.m_rowsFetchedPerBlock));
                m_position = 0;
                if (m_block.isEmpty())
                {
                    m_done = true;
                    return false;
                }
            }
            // The -1 limit keeps trailing empty fields: "1\t\t" gives three values, not one.
            String[] values = m_block.get(m_position++).split("\t", -1);
            m_row = new Object[m_columns.size()];
            // Missing values leave their columns null, and extra values are ignored. Any value
            // whose text is NULL, in a string column too, reads as SQL null.
            for (int c = 0; c < m_row.length && c < values.length; c++)
            {
                m_row[c] = "NULL".equals(values[c]) ? null : convert(values[c], m_types.get(c));
            }
            return true;
        }

        @Override
        public Object getData(int in_column)
        {
            // The index is zero-based and valid only after moveToNextRow returned true.
            return m_row[in_column];
        }

        @Override
        public void close()
        {
            // A failed clean is logged and not thrown, so closing a result never fails.
            try
            {
                call(() -> {
                    m_client.clean();
                    return null;
                });
            }
            catch (ErrorException e)
            {
                LogUtilities.logError(e, m_log);
            }
        }
    }

    /**
     * @return the text of a value as the Java type of its Hive type.
     */
    private static Object convert(String in_value, String in_type)
    {
        // in_type is the lower-cased base type. Unparsable text throws an unchecked exception:
        // NumberFormatException for numbers, and IllegalArgumentException for dates not in
        // yyyy-mm-dd or timestamps not in yyyy-mm-dd hh:mm:ss[.f...]. Boolean gives false for
        // anything but true, in any case.
        switch (in_type)
        {
            case "boolean": return Boolean.valueOf(in_value);
            case "tinyint": return Byte.valueOf(in_value);
            case "smallint": return Short.valueOf(in_value);
            case "int": return Integer.valueOf(in_value);
            case "bigint": return Long.valueOf(in_value);
            case "float": return Float.valueOf(in_value);
            case "double": return Double.valueOf(in_value);
            case "decimal": return new BigDecimal(in_value);
            case "date": return Date.valueOf(in_value);
            case "timestamp": return Timestamp.valueOf(in_value);
            // Binary values are the UTF-8 bytes of the text the server sent.
            case "binary": return in_value.getBytes(StandardCharsets.UTF_8);
            default: return in_value;
        }
    }
}
