package com.amazon.hiveserver1.hive.core;

import com.amazon.hiveserver1.hivecommon.IServerVersion;

/**
 * Hive JDBC platform specific server version support.<br>
 * Versions are listed in ascending order; &lt;= and >= checks depend on the order of the elements in this list.
 *
 * @see IServerVersion
 */
public enum HiveJDBCServerVersion implements IServerVersion
{
    /**
     * New versions must be appended in ascending order, because the comparisons depend on element
     * order.
     */
    H_0_7,
    H_0_8,
    H_0_9,
    H_0_10,
    H_0_11,
    H_0_12,
    H_0_13,
    H_0_14
    ;
}
