package com.amazon.hiveserver2.hive.core;

import com.amazon.hiveserver2.hivecommon.IServerVersion;

/**
 * Enum that represents the versions of the Hive server.
 */
public enum HiveJDBCServerVersion implements IServerVersion {
  /**
   * Constants are listed in ascending Hive server version order.
   */
  H_0_7,
  H_0_8,
  H_0_9,
  H_0_10,
  H_0_11,
  H_0_12,
  H_0_13,
  H_0_14;
}
