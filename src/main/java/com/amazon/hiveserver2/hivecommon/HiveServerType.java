package com.amazon.hiveserver2.hivecommon;

/**
 * Enumeration of hive server types
 * HiveServer1: original server
 * HiveServer2: revised server
 */
public enum HiveServerType {

  /**
   * resolveDefaultAuthMech gives NOAUTH for this value regardless of the transport mode.
   */
  HiveServer1,
  HiveServer2;
}
