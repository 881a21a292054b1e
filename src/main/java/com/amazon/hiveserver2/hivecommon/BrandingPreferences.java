package com.amazon.hiveserver2.hivecommon;

/**
 * Branding-specific preferences for the driver go here.
 */
public final class BrandingPreferences {

  /**
   * Is switch catalog and schema for HIVE preference.
   */
  public final static Boolean defaultCatalogSchemaSwitch = Boolean.FALSE;
  
  /**
   * Major number for BI connectors.
   */
  public static final int defaultDriverMajorVersion = 1;

  /**
   * Minor number for BI connectors.
   */
  public static final int defaultDriverMinorVersion = 0;

  /**
   * HotFix number for BI connectors.
   */
  public static final int defaultDriverHotFixVersion = 5;
  
  /**
   * Build number for BI connectors.
   */
  public static final int defaultDriverBuildNumber = 1006;

  /**
   * Default driver name.
   */
  public static final String defaultDriverName = "HiveJDBC"; //$NON-NLS-1$

  /**
   * Default should optimize meth data call for preparedStatement with limit zero
   */
  public static final boolean defaultPreparedMetaLimitZero = false;
  
  /**
   * Default should user query aliases be in lower case for preparedStatement
   */
  public static final boolean defaultLowerCaseColumnNameAliase = true;
  
  /**
   * Default vendor name.
   */
  public static final String defaultVendorName = "Amazon"; //$NON-NLS-1$
}
