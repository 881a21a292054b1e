package com.amazon.hiveserver2.hivecommon;

/**
 * Common constants shared by the Hive connection and schema APIs.
 *
 */
public class HiveCommonJDBC {
  /**
   * Hive Schema key.
   */
  public static final String HIVE_SCHEMA = "HiveSchema";

  /**
   * Default Hive Schema key. Hive Driver's default dbName
   */
  public static final String HIVE_DEFAULT_SCHEMA = "default";

  /**
   * Hive error code.
   */
  public static final int HIVE_ERROR = 101;

	/**
	 * Hive Varchar max column size.
	 * 
	 */
	public static final short VARCHAR_MAX_COLUMN_SIZE = 32767;
	
  /**
   * Hive Varchar metadata default column size.
   */
  public static final short VARCHAR_DEFAULT_COLUMN_SIZE = 255;
  
  /**
   * The Sasl anonymous mechanism name.
   */
  public static final String SASL_ANONYMOUS = "anonymous";
  
  /**
   * The Hive Server type returned for HiveServer2.
   */
  public static final String HIVE_SERVER2_TYPE_VALUE = "2";

  /**
   * The Catalog Schema switch default for HiveServer2.
   */
  public static final String CATALOG_SCHEMA_SWITCH_DEFAULT = "1";

  /**
   * Default AE error code for table not found.
   */
  public static final int AESTATEMENT_TABLE_NOT_FOUND_ERROR_CODE = 12010;
  /**
   * Default AE error code for column not found.
   */
  public static final int AESTATEMENT_COLUMN_NOT_FOUND_ERROR_CODE = 12000;

  /**
   * Default sql state
   */
  public static final String SQL_GENERAL_ERROR_STATE = "HY000";

  /**
   * The host placeholder string to be replaced by FQDN.
   */
  public static final String FQDN_HOST_PLACEHOLDER = "_HOST";
}
