package com.amazon.hiveserver1.hive.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIEnvironment;
import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Environment that creates HiveJDBCConnection instances for its parent driver.
 */
public class HiveJDBCEnvironment extends DSIEnvironment
{
    /**
     * Instantiates a new HiveJDBCEnvironment using the given parent driver instance.
     * 
     * @param in_parent The driver instance which is the parent of this new object.
     * @throws ErrorException
     */
    protected HiveJDBCEnvironment(HiveJDBCCommonDriver in_parent) throws ErrorException
    {
        super(in_parent);

        LogUtilities.logFunctionEntrance(in_parent.getDriverLog(), in_parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close()
    {
        // Only logs the call and releases nothing itself.
        LogUtilities.logFunctionEntrance(getLog());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IConnection createConnection() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(getLog());

        // Each call builds a new connection with this environment as its parent.
        return new HiveJDBCConnection(this);
    }
}
