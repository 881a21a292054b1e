/*
 * Server type; HiveServer1 gets NOAUTH by default, anything else checks transport mode.
 */
package com.amazon.hiveserver1.hivecommon;

public enum HiveServerType {
    HiveServer1,
    HiveServer2;
}
