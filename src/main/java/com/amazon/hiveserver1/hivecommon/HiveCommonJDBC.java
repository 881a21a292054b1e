package com.amazon.hiveserver1.hivecommon;

/**
 * Constants and macros used in Hive(HiveCommon) JDBC Driver (HIVE)
 *
 */
public class HiveCommonJDBC {
    
    public static final String HIVE_SCHEMA = "HiveSchema";
    public static final String HIVE_DEFAULT_SCHEMA = "default";
    public static final int   HIVE_ERROR = 101;
    
    /**
     * Both column sizes fit in a short, which caps the maximum at 32767.
     */
    public static final short VARCHAR_MAX_COLUMN_SIZE = 32767;
    public static final short VARCHAR_DEFAULT_COLUMN_SIZE = 255;

    /**
     * SASL user name sent when no credentials apply.
     */
    public static final String SASL_ANONYMOUS                   = "anonymous";
    
    public static final String HIVE_SERVER2_TYPE_VALUE = "2";

    public static final String CATALOG_SCHEMA_SWITCH_DEFAULT = "1";
    /**
     * The two statement error codes go together with the general SQL state HY000 below.
     */
    public static final int AESTATEMENT_TABLE_NOT_FOUND_ERROR_CODE   = 12010;
    public static final int AESTATEMENT_COLUMN_NOT_FOUND_ERROR_CODE   = 12000;
    public static final String SQL_GENERAL_ERROR_STATE = "HY000"; 

    /**
     * The place holder string that the user can provide to get the corresponding
     * remote host name.
     */
    public static final String FQDN_HOST_PLACEHOLDER = "_HOST";
}
