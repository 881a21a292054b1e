package com.amazon.hiveserver1.dsi.core.impl;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriver;

/**
 * Holds the HiveServer1 driver that its JDBC start uses for each connection.
 */
public final class DSIDriverSingleton
{
    /**
     * Volatile, so a driver set by the loading thread is seen by every connecting thread. It is
     * null until set.
     */
    private static volatile DSIDriver s_instance;

    private DSIDriverSingleton()
    {
    }

    public static DSIDriver getInstance()
    {
        return s_instance;
    }

    public static void setInstance(DSIDriver in_driver)
    {
        s_instance = in_driver;
    }
}
