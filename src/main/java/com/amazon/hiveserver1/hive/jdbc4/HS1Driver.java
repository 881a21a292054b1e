package com.amazon.hiveserver1.hive.jdbc4;

import com.amazon.hiveserver1.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver1.hive.core.Hive1JDBCDriver;
import com.amazon.hiveserver1.hive.core.HiveJDBC;
import com.amazon.hiveserver2.dsi.core.impl.DSIDriver;
import com.amazon.hiveserver2.jdbc.common.AbstractDriver;
import com.amazon.hiveserver2.jdbc.common.JDBCObjectFactory;

import java.sql.DriverManager;

/**
 * The JDBC start of the HiveServer1 driver: jdbc:hive://host:port/schema;Key=Value;...
 */
public class HS1Driver extends AbstractDriver
{
    private static final JDBCObjectFactory s_factory = new HiveJDBC4ObjectFactory();

    /**
     * The driver is set before registering, because DriverManager may hand out connections as soon
     * as the driver is registered. Any failure here makes the class unusable.
     */
    static
    {
        try
        {
            DSIDriverSingleton.setInstance(new Hive1JDBCDriver());
            DriverManager.registerDriver(new HS1Driver());
        }
        catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    protected DSIDriver getDSIDriver()
    {
        // Reads the HiveServer1 singleton, not the HiveServer2 one of the same name.
        return DSIDriverSingleton.getInstance();
    }

    @Override
    protected String getSubProtocol()
    {
        return HiveJDBC.HIVE1_SUBPROTOCAL_NAME;
    }

    @Override
    protected String getDatabaseType()
    {
        return HiveJDBC.CONN_DB_HIVE_VALUE;
    }

    @Override
    protected String getServerType()
    {
        return HiveJDBC.HIVE_SERVER1_TYPE_VALUE;
    }

    @Override
    protected JDBCObjectFactory getObjectFactory()
    {
        return s_factory;
    }
}
