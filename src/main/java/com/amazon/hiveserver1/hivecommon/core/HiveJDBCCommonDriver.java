package com.amazon.hiveserver1.hivecommon.core;

import com.amazon.hiveserver1.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver2.dsi.core.impl.DSIDriver;
import com.amazon.hiveserver2.dsi.core.impl.DSIMessageSource;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryGenerator;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryTranslator;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * The HiveServer1 driver: its catalog, client factory and query translator.
 */
public abstract class HiveJDBCCommonDriver extends DSIDriver
{
    /** The driver's messages and errors. */
    public static final DSIMessageSource s_HiveMessages = new DSIMessageSource();

    private final String m_catalogName;

    /**
     * in_logName names the driver's log file; in_componentName and in_catalogName are only written
     * to it at entrance.
     */
    protected HiveJDBCCommonDriver(String in_componentName, String in_catalogName, String in_logName)
            throws ErrorException
    {
        super(in_logName);
        m_catalogName = in_catalogName;
        LogUtilities.logFunctionEntrance(getDriverLog(), in_componentName, in_catalogName);
    }

    /**
     * The catalog given at construction; it never changes.
     */
    public String getCatalogName()
    {
        return m_catalogName;
    }

    public abstract IHiveClientFactory getClientFactory();

    public abstract IQueryGenerator getQueryGenerator();

    public abstract IQueryTranslator getQueryTranslator();
}
