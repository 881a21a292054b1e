package com.amazon.hiveserver1.hivecommon;

/**
 * The collection of version specific utility functions needed by Hive.
 *
 */
public interface IServerVersionUtils {
    /**
     * Parses a Hive server version from a server version <code>String</code>.
     *
     * <p>
     * @param a_hiveServerVersionString
     * The Hive server version <code>String</code>.
     * <p>
     * @return
     * The Hive server version <code>IServerVersion</code>.
     */
    IServerVersion parseServerVersion(String a_hiveServerVersionString);

    /**
     * Resolves the default AuthMech (AuthMechType) from the AuthMech (String),
     * for the specified Hive server type.
     *
     * <p>
     * @param a_settings
     * The jdbc settings.
     * <p>
     * @return
     * The AuthMech.
     */
    AuthMech resolveDefaultAuthMech(HiveJDBCSettings a_settings);

    /**
     * Checks whether or not the specified Hive server version supports
     * HTTP transport mode or not.
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version.
     * <p>
     * @return
     * <code>true</code> if the specified Hive server version supports
     * HTTP transport mode and <code>false</code> otherwise.
     */
    public boolean supportsHttpTransportMode(final IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether or not the specified Hive server version supports
     * describe table command.
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version.
     * <p>
     * @return
     * <code>true</code> if the specified Hive server version supports
     * describe table command and <code>false</code> otherwise.
     */
    boolean supportsDescribeTable(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether the specified Hive server version supports the V3 protocol.
     *
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version <code>IServerVersion</code>.
     * <p>
     * @return
     * <code>true</code> if the specified Hive server version supports the V3 protocol and
     * <code>false</code> otherwise.
     */
    boolean supportsV3Protocol(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether the specified Hive server version supports the V6 protocol.
     *
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version <code>IServerVersion</code>.
     * <p>
     * @return
     * <code>true</code> if the specified Hive server version supports the V6 protocol and
     * <code>false</code> otherwise.
     */
    boolean supportsV6Protocol(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether the specified Hive server version supports asynchronous call or not
     *
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports asynchronous call and
     * <i>false</i> otherwise.
     */
    boolean supportsAsynchronousOperations(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether the specified Hive server version supports Char(n) length
     *
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports Char(n) type and
     * <i>false</i> otherwise.
     */
    boolean supportsCharLength(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether the specified Hive server version supports Varchar(max_length) or not.  
     * @param a_hiveServerVersion
     *        The Hive server version (IServerVersion).
     * @return
     *         <i>true</i> if the specified Hive server version supports Varchar(max_length) and
     *         <i>false</i> otherwise.
     */
    boolean supportsVarcharLength(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether the specified Hive server version supports decimal length
     *
     * <p>
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports decimal length and
     * <i>false</i> otherwise.
     */
    boolean supportsDecimalPrecisionAndScale(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether binary data type is defined in Hive.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports binary data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeBinary(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether Char data type is defined in Hive.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports char data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeChar(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether Date data type is defined in Hive.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports date data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeDate(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether Decimal data type is defined in Hive.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports decimal data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeDecimal(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether real data type is defined in HiveQL.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports real data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeReal(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether Timestamp data type is defined in Hive.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports timestamp data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeTimestamp(IServerVersion a_hiveServerVersion);

    /**
     * Checks whether Varchar data type is defined in Hive.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports varchar data type and
     * <i>false</i> otherwise.
     */
    boolean supportsTypeVarchar(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether nested complex data types (ARRAY, MAP, STRUCT) are supported.
     *
     * <p>
     *
     * @param a_hiveServerVersion
     * The Hive server version <i>IServerVersion</i>.
     * <p>
     * @return
     * <i>true</i> if the specified Hive server version supports nested complex data types and
     * <i>false</i> otherwise.
     */
    boolean supportsNestedDataTypes(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether the specified Hive server version supports union data type or not. 
     * @param a_hiveServerVersion
     *        The Hive server version (IServerVersion).
     * @return
     *        <i>true</i> if the specified Hive server version supports unions and
     *        <i>false</i> otherwise.
     */
    boolean supportsUnionDataTypes(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether the specified Hive Server version supports DML statement Insert,Update,Delete or not.
     * @param a_hiveServerVersion
     *        The Hive server version (IServerVersion).
     * @return
     *        <i>true</i> if the specified Hive server version supports DML statement and
     *        <i>false</i> otherwise.
     */
    boolean supportsDMLstatement(IServerVersion a_hiveServerVersion);
    
    /**
     * Checks whether default HiveQL outer join is supported or not.
     * @param a_hiveServerVersion
     *        The Hive server version (IServerVersion).
     * @return
     *        <i>true</i> if the specified Hive server version supports default HiveQL outer join and
     *        <i>false</i> otherwise.
     */
    boolean hqlSupportsDefaultOuterJoin(IServerVersion a_hiveServerVersion);
    
    /**
     * Supports back ticked aliases
     * @param a_hiveServerVersion
     *        The Hive server version (IServerVersion).
     * @param s
     *        Alias name without any back ticks
     * @return
     *        returns Alias name with additional back ticks if supported
     */
    String supportsBackTickedAliases(IServerVersion a_hiveServerVersion, String s);
    
    /**
     * Checks if SmallInt data is sent using I16ColumnVector structure for thrift fetch response
     *
     * @param hiveServerVersion
     *        HiveServer version
     * @return
     *        returns true if SmallInt data in send using I16ColumnVector
     */
    boolean supportI16BufferForSmallInt(IServerVersion hiveServerVersion);
    
    /**
     * Checks if Platform supports Pushdown for Catalog filter which is sent using LIKE operator.
     * 
     * @param serverVersion
     *        Hive Server version
     * @return
     *        returns true if the platform supports pushdown operation
     */
    boolean supportPushdownCatalogFilter(IServerVersion serverVersion);
    
    /**
     * Check whether a scalar function can have an ALIAS or should we ignore
     * 
     * @param serverVersion
     *            Hive Server version
     * @return returns false if the platform does not support ALIAS'ing in scalar
     *         functions.
     */
    boolean supportsAliasingInScalarFun(IServerVersion serverVersion);

    /**
     * Checks whether the getColumns API supports native call or can lead to any issue
     * @param hiveServerVersion
     * @return true if the API is supported, otherwise false
     */
    boolean supportsGetColumnsAPI(IServerVersion hiveServerVersion);

    /**
     * Checks whether you can enable metadata query comment hints for this server version
     * @param hiveServerVersion
     * @return true if getmeta hint is supported otherwise false
     */
    boolean supportsQueryCommentHints(IServerVersion hiveServerVersion);

    /**
     * Checks whether LIMIT 0 is disabled for simple queries.
     * @return true if limit 0 should not be suppressed for simple queries
     */
    boolean isDisableLimitZeroForSimpleQuery();

    /**
     * Checks whether the server returns STRING_TYPE instead of V_TYPE/NULL_TYPE in metadata
     * @param hiveServerVersion
     * @return true if Issue is observed otherwise false
     */
    boolean hasIssueWithNullTypeMetadata(IServerVersion hiveServerVersion);
    
    /**
     * Checks whether the server returns string data when the underlying column type is not known
     * @param hiveServerVersion
     * @return true if Issue is observed otherwise false
     */
    boolean hasIssueWithNullTypeData(IServerVersion hiveServerVersion);

    /**
     * Checks whether the getSchemas API supports native call or can lead to any issue
     * @param hiveServerVersion
     * @return true if the API is supported, otherwise false
     */
    boolean supportsGetSchemasAPI(IServerVersion hiveServerVersion);

    /**
     * Checks whether the getTables API supports native call or can lead to any issue
     * @param hiveServerVersion
     * @return true if the API is supported, otherwise false
     */
    boolean supportsGetTablesAPI(IServerVersion hiveServerVersion);
    
    /**
     * This method returns false in the HiveServer1 implementation, as do the insert optimization
     * and timestamp checks below.
     */
    boolean needsColumnTypeCastForInsert(IServerVersion hiveServerVersion);

    boolean needsInsertOptimization(IServerVersion hiveServerVersion);
    
    boolean supportsTimeOnlyTimestamp(IServerVersion hiveServerVersion);

    boolean supportsDateOnlyTimestamp(IServerVersion hiveServerVersion);

    /**
     * Whether the transport mode setting applies to this platform.
     */
    boolean usesTransportMode();
}
