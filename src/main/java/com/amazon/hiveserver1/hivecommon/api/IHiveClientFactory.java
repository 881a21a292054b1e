package com.amazon.hiveserver1.hivecommon.api;

import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Opens a session with the HiveServer1 that the settings name.
 */
public interface IHiveClientFactory
{
    /**
     * Each call opens a new session. A failure to connect is reported as ErrorException.
     */
    IHiveClient createClient(HiveJDBCSettings in_settings, ILogger in_log, IWarningListener in_listener)
            throws ErrorException;
}
