package com.amazon.hiveserver1.hive.core;

import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver1.hive.api.HiveServer1ClientFactory;
import com.amazon.hiveserver1.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryGenerator;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryTranslator;
import com.amazon.hiveserver2.hivecommon.querytranslation.hql.HiveQueryTranslator;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Hive1JDBCDriver Class implements the Driver class to manage Hive connections.
 */
public class Hive1JDBCDriver extends HiveJDBCCommonDriver
{
    /**
     * Static, so one factory is shared by every driver instance and every connection.
     */
    private static IHiveClientFactory s_factory = new HiveServer1ClientFactory();

    /**
     * One translator instance is likewise shared across all drivers and connections.
     */
    private static IQueryTranslator s_translator = new HiveQueryTranslator();

    /**
     * Instantiates a new HiveServer driver.
     *
     * @throws ErrorException
     *             the error exception
     */
    public Hive1JDBCDriver() throws ErrorException
    {
        // Component, catalog and log names all come from the HiveJDBC constants.
        super(HiveJDBC.HIVE_COMPONENT_NAME, HiveJDBC.HIVE_CATALOG, HiveJDBC.HIVE_LOG_NAME);
    }

    @Override
    public IEnvironment createEnvironment() throws ErrorException
    {
        // Each environment gets this driver as its parent and logs through the driver's log.
        return new HiveJDBCEnvironment(this);
    }

    @Override
    public IHiveClientFactory getClientFactory()
    {
        return s_factory;
    }

    /**
     * {@inheritDoc}<br>
     * <br>
     * No query generator is provided; always returns null.
     */
    @Override
    public IQueryGenerator getQueryGenerator()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IQueryTranslator getQueryTranslator()
    {
        return s_translator;
    }
}
