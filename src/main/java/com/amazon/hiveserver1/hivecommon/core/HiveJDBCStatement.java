package com.amazon.hiveserver1.hivecommon.core;

import com.amazon.hiveserver1.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver1.hive.api.HS1Client;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.IServerVersion;
import com.amazon.hiveserver1.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver2.dsi.core.impl.DSIStatement;
import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataResult;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runs a JDBC statement's queries and metadata calls through the connection's HiveServer1 client.
 * HiveServer1 cannot cancel a query: a timeout stops the wait for it.
 */
public class HiveJDBCStatement extends DSIStatement
{
    /**
     * All statements of a connection share its client, settings and thread pool.
     */
    private final HiveJDBCCommonConnection m_connection;

    public HiveJDBCStatement(HiveJDBCCommonConnection in_connection, ConnSettingRequestMap in_requestMap)
    {
        m_connection = in_connection;
        LogUtilities.logFunctionEntrance(in_connection.getConnectionLog(), in_requestMap);
    }

    @Override
    protected ExecutorService getThreadPool()
    {
        return m_connection.getThreadPool();
    }

    @Override
    protected IResult run(String in_query) throws ErrorException
    {
        return m_connection.getHiveClient().executeQuery(in_query, this);
    }

    @Override
    protected boolean describeWithLimitZero()
    {
        HiveJDBCSettings settings = m_connection.getSettings();
        // LIMIT 0 describe is used only when the setting asks for it and the platform does not
        // turn it off for simple queries.
        return settings.m_preparedStmtGetMetadataLimitZero && !settings.m_platformVersionUtils.isDisableLimitZeroForSimpleQuery();
    }

    @Override
    protected String translate(String in_sql) throws ErrorException
    {
        HiveJDBCSettings settings = m_connection.getSettings();
        // With native queries the SQL goes to the server unchanged.
        if (settings.m_useNativeQuery)
        {
            return in_sql;
        }
        // The HiveServer1 singleton must hold a HiveJDBCCommonDriver, or this cast throws. The
        // platform catalog is passed only when catalog names are to be stripped.
        return ((HiveJDBCCommonDriver) DSIDriverSingleton.getInstance()).getQueryTranslator().translate(in_sql,
                settings.m_platformVersionUtils.hqlSupportsDefaultOuterJoin(settings.m_serverVersion),
                settings.m_stripCatalogName ? settings.m_platformCatalog : null);
    }

    @Override
    public IResult getMetadata(MetadataSourceID in_source, String... in_restrictions) throws ErrorException
    {
        HiveJDBCSettings settings = m_connection.getSettings();
        IServerVersionUtils utils = settings.m_platformVersionUtils;
        IServerVersion version = settings.m_serverVersion;
        if (MetadataSourceID.TYPE_INFO == in_source)
        {
            // BASIC_TYPES is copied, so adding optional types leaves the shared list unchanged.
            List<String> types = new ArrayList<String>(MetadataResult.BASIC_TYPES);
            // optional and supported are read by index, so they must keep the same length and
            // order.
            String[] optional = {"VARCHAR", "DATE", "TIMESTAMP", "BINARY", "DECIMAL"};
            boolean[] supported = {utils.supportsTypeVarchar(version), utils.supportsTypeDate(version),
                utils.supportsTypeTimestamp(version), utils.supportsTypeBinary(version), utils.supportsTypeDecimal(version)};
            for (int i = 0; i < optional.length; i++)
            {
                if (supported[i])
                {
                    types.add(optional[i]);
                }
            }
            return MetadataResult.typeInfo(types, settings.m_stringColumnSize, HS1Client::getSqlType);
        }
        // Catalog filters go to the server only when both the setting and the server version allow
        // it.
        return MetadataResult.answer(in_source, in_restrictions, settings.m_switchCataANDSchema, settings.m_platformCatalog,
                settings.m_pushdownCatalogFunctionFilters && utils.supportPushdownCatalogFilter(version),
                settings.m_stringColumnSize, settings.m_decimalColumnScale,
                m_connection.getHiveClient()::getMetadata);
    }

    @Override
    public String getDatabaseProductName()
    {
        return m_connection.getHiveClient().getDatabaseMetadataInfo().getDbmdProductName();
    }

    @Override
    public String getDatabaseProductVersion()
    {
        return m_connection.getHiveClient().getDatabaseMetadataInfo().getDbmdProductVersion();
    }

    @Override
    public String getUserName()
    {
        HiveJDBCSettings settings = m_connection.getSettings();
        // A connection without a user name reports the platform's default user.
        return (null == settings.m_username) ? settings.m_platformDefaultUID : settings.m_username;
    }

    @Override
    public void cancel()
    {
        // HiveServer1 cannot cancel, so this only logs; after a timeout the query keeps running on
        // the server.
        LogUtilities.logFunctionEntrance(m_connection.getConnectionLog());
    }

    @Override
    public void close()
    {
        // Only logs; results are closed on their own.
        LogUtilities.logFunctionEntrance(m_connection.getConnectionLog());
    }
}
