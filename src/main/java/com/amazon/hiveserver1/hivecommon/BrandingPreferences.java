package com.amazon.hiveserver1.hivecommon;

/**
 * This Class is to maintain all branding preferences
 */
public final class BrandingPreferences {
    /**
     * configuration to switch between catalog and schema
     */
    public static final Boolean defaultCatalogSchemaSwitch = false;
    
	/**
	 * Default value of driver major version.
	 */
	public final static int defaultDriverMajorVersion = 1;

	/**
	 * Default value of driver minor version.
	 */
	public final static int defaultDriverMinorVersion = 0;

    /**
     * Default value of driver Hotfix version.
	 */
	public final static int defaultDriverHotFixVersion = 5;

    /**
     * Default value of driver build number
	 */
	public final static int defaultDriverBuildNumber = 1006;

    /**
     * Default name of the driver.
	 */
	public final static String defaultDriverName = "HiveJDBC";

    /**
     * Whether Prepared statement executeMeta API will execute underlying 'SELECT * FROM table LIMIT 0'
     * when table is unknown
     */
	public final static boolean defaultPreparedMetaLimitZero = false;
    
    /**
     * Drivers by default lower case the column name alias. E.g:
     * ABS(c) -> abs
     */
	public final static boolean defaultLowerCaseColumnNameAliase = true;

    /**
     * Default name of the vendor.
     */
	public final static String defaultVendorName = "Amazon";
    
}
