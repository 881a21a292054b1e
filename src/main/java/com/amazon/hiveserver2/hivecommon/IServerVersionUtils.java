package com.amazon.hiveserver2.hivecommon;

/**
 * Interface defining the utility functions derived from the evolution/version(s) of the Hive/Impala
 * server and protocols.
 */
public interface IServerVersionUtils {

  /**
   * Convert the server version returned by a connection, i.e. the version of Hive/Impala.
   * This version currently should be in the form <major>.<minor>.<...>.
   *
   * @param a_serverVersionStr the version returned by the server(Hive/Impala).
   * @return the matching server version.
   */
  IServerVersion parseServerVersion(final String a_serverVersionStr);

  /**
   * Retrieve the default authorization mechanism.
   *
   * @param a_settings the HiveJDBCSettings used for checking transport/other details to get the default AuthMech.
   * @return AuthMech
   */
  AuthMech resolveDefaultAuthMech(HiveJDBCSettings a_settings);

  /**
   * @return true if the HTTP transport mode is supported
   */
  boolean supportsHttpTransportMode(IServerVersion a_version);

  /**
   * Whether or not the deriver should execute '(d|D)escribe table' statements to get column info.
   *
   * @return boolean.
   */
  boolean supportsDescribeTable(IServerVersion a_version);

  /**
   * Retrieves whether the protocol supports v3 server query functions.
   *
   * @return true if this protocol supports v3.
   */
  boolean supportsV3Protocol(IServerVersion a_version);

  /**
   * Retrieves whether the server supports sending varchar metadata.
   *
   * @return true if the server sends varchar length metadata.
   */
  boolean supportsVarcharLength(IServerVersion a_version);

  /**
   * Retrieves whether the server supports sending char metadata.
   *
   * @return true if the server sends char length metadata.
   */
  boolean supportsCharLength(IServerVersion a_version);

  /**
   * Retrieves whether the protocol supports v6 function.
   *
   * @return true if this protocol supports v6 function.
   */
  boolean supportsV6Protocol(IServerVersion a_version);

  /**
   * Retrieves whether the server supports asynchronous operations.
   *
   * @return true if this server supports asynchronous operations.
   */
  boolean supportsAsynchronousOperations(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports precision and scale metadata for decimal type.
   *
   * @return true if the server supports precision and scale metadata for decimal types.
   */
  boolean supportsDecimalPrecisionAndScale(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports binary type in metadata.
   *
   * @return true if the server supports binary type. 
   */
  boolean supportsTypeBinary(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports char type in metadata.
   *
   * @return true if the server supports char type. 
   */
  boolean supportsTypeChar(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports date type in metadata.
   *
   * @return true if the server supports date type. 
   */
  boolean supportsTypeDate(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports decimal type in metadata.
   *
   * @return true if the server supports decimal type.
   */
  boolean supportsTypeDecimal(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports real type in metadata.
   *
   * @return true if the server supports real type.
   */
  boolean supportsTypeReal(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports timestamp type in metadata.
   *
   * @return true if the server supports timestamp type. 
   */
  boolean supportsTypeTimestamp(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports varchar type in metadata.
   *
   * @return true if the server supports varchar type.
   */
  boolean supportsTypeVarchar(IServerVersion a_version);

  /**
   * Retrieves whether the server supports nested data type.
   *
   * @return true if the server supports nested datatypes.
   */
  boolean supportsNestedDataTypes(IServerVersion a_version);

  /**
   * Retrieves whether the server supports union data type.
   *
   * @return true if the server supports union datatype.
   */
  boolean supportsUnionDataTypes(IServerVersion a_version);

  /**
   * Retrieves whether the server supports dml statments.
   *
   * @return true if the server supports dmls.
   */
  boolean supportsDMLstatement(IServerVersion a_version);

  /**
   * Retrieves whether the server supports OuterJoin as default. i.e.,
   * only with ON type JOIN ...
   *
   * @return true if the server supports OuterJoin.
   */
  boolean hqlSupportsDefaultOuterJoin(IServerVersion a_version);
  
  /**
   * Retrieves whether the server supports get backTickedAliases.
   * 
   * @return String with backTickedAliases.
   */
  String supportsBackTickedAliases(final IServerVersion a_version, final String a_alias);

  /**
   * Implemented by Hive/Impala Driver.
   *
   * @return true if supports I16 buffer for small int.
   */
  boolean supportI16BufferForSmallInt(final IServerVersion a_version);

  /**
   * Push down catalog support in function filters..
   *
   * @return true if pushdown support for Catalog filters.
   */
  boolean supportPushdownCatalogFilter(final IServerVersion a_version);

  /**
   * Implemented by partner drivers to specify whether
   * aliasing is supported in scalar functions.
   *
   * @return true if supports alias.
   */
  boolean supportsAliasingInScalarFun(final IServerVersion a_version);

  /**
   * Retrieves whether Get Columns api is supported.
   *
   * @return true if this functionality supported.
   */
  boolean supportsGetColumnsAPI(final IServerVersion a_version);

  /**
   * Retrieves whether query comment hints are supported.
   */
  boolean supportsQueryCommentHints(final IServerVersion a_version);

  /**
   * If limit zero option doesn't work with hive server then need to disable
   */
  boolean isDisableLimitZeroForSimpleQuery();

  /**
   * Retrieves whether the server mishandles type metadata for null values.
   */
  boolean hasIssueWithNullTypeMetadata(final IServerVersion a_version);

  /**
   * Retrieves whether the server mishandles null values in data.
   */
  boolean hasIssueWithNullTypeData(final IServerVersion a_version);

  /**
   * Checks if getSchemas API is supported by the server.
   *
   * @return true if this functionality supported.
   */
  boolean supportsGetSchemasAPI(IServerVersion a_version);

  /**
   * Checks if getTables API is supported by the server.
   *
   * @return true if this functionality supported.
   */
  boolean supportsGetTablesAPI(IServerVersion a_version);

  /**
   * Retrieves whether explicit column type cast is needed in INSERT statement
   *
   * @return true if an explicit column type cast is needed.
   */
  boolean needsColumnTypeCastForInsert(final IServerVersion a_version);

  /**
   * Retrieves whether optimized insert needs to be turned on by default or not
   *
   * @return true if optimized insert flag needs to be turned on by default.
   */
  boolean needsInsertOptimization(final IServerVersion a_version);


  /**
   * Returns whether vendor platform provides a time only format of a TIMESTAMP
   *
   * @return true if the timestamp format for the connected platform is time only.
   */
  boolean supportsTimeOnlyTimestamp(final IServerVersion a_version);
  
  /**
   * Returns whether vendor platform provides a date only format of a TIMESTAMP
   *
   * @return true if the timestamp format for the connected platform is date only.
   */
  boolean supportsDateOnlyTimestamp(final IServerVersion a_version);

  /**
   * Returns whether the platform uses the transport mode configuration property to specify binary, http, or sasl
   * communication.
   *
   * @return true if the transport mode property is used.
   */
  boolean usesTransportMode();
}
