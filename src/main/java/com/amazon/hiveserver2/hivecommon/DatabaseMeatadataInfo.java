/*
 * Immutable holder pairing a database product name with a product version. Both are set once in
 * the constructor, accepted without null checks, and exposed through getters.
 */
package com.amazon.hiveserver2.hivecommon;

public class DatabaseMeatadataInfo {
  private final String dbmdProductName;
  private final String dbmdProductVersion;

  public DatabaseMeatadataInfo(String a_dbmdProductName, String a_dbmdProductVersion) {
    this.dbmdProductName = a_dbmdProductName;
    this.dbmdProductVersion = a_dbmdProductVersion;
  }

  public String getDbmdProductName() {
    return dbmdProductName;
  }

  public String getDbmdProductVersion() {
    return dbmdProductVersion;
  }
}
