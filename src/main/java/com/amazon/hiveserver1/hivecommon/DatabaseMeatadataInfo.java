/*
 * Holds a product name and a product version. Both are set once in the constructor and returned
 * unchanged by the getters, and null is stored as given.
 */
package com.amazon.hiveserver1.hivecommon;

/**
  * Meta Data For the DatabaseMetaData
  */
public class DatabaseMeatadataInfo {
    private final String dbmdProductName;
    private final String dbmdProductVersion;
    
    public DatabaseMeatadataInfo(String dbmd_prodName, String dbmd_prodVersion) {
        this.dbmdProductName = dbmd_prodName;
        this.dbmdProductVersion = dbmd_prodVersion;
    }

    public String getDbmdProductName() {
        return (this.dbmdProductName);
    }
	public String getDbmdProductVersion() {
        return (this.dbmdProductVersion);
    }
}
