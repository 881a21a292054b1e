package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataResult;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.dsi.exceptions.IncorrectTypeException;
import com.amazon.hiveserver2.hivecommon.BrandingPreferences;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * What the driver and the server support. Hive's fixed answers are constants here; the rest come
 * from the connection's properties and the server's metadata calls.
 */
public class SDatabaseMetaData extends SWrapper implements DatabaseMetaData {
  /** The connection properties, by the numeric ids the connection sets them under. */
  public static final int PROPERTY_IDENTIFIER_QUOTE = 58;
  public static final int PROPERTY_MAX_CATALOG_NAME_LENGTH = 66;
  public static final int PROPERTY_MAX_COLUMN_NAME_LENGTH = 68;
  public static final int PROPERTY_MAX_IDENTIFIER_LENGTH = 76;
  /**
   * Unlike the length ids beside it, this one holds a flag string and is read with property, not
   * intProperty.
   */
  public static final int PROPERTY_MAX_ROW_SIZE_INCLUDES_BLOBS = 80;
  public static final int PROPERTY_MAX_SCHEMA_NAME_LENGTH = 81;
  public static final int PROPERTY_MAX_TABLE_NAME_LENGTH = 83;

  private final SConnection m_connection;
  private final ILogger m_log;

  public SDatabaseMetaData(SConnection a_connection, ILogger a_log) {
    m_connection = a_connection;
    m_log = a_log;
  }

  /** @return a DSI statement that asks the server. */
  private IStatement statement() throws SQLException {
    // The connection is checked first, so a closed one fails with SQLSTATE 08003 rather than a DSI
    // error. Each call makes a new DSI statement. The product name, product version and user name
    // therefore each ask through a statement of their own.
    m_connection.checkOpen();
    try {
      return m_connection.getConnection().createStatement();
    } catch (ErrorException e) {
      throw m_connection.toSQLException(e);
    }
  }

  /** @return the server's metadata, or Hive's own answer where the driver has one. */
  private ResultSet result(MetadataSourceID a_source, String... a_restrictions) throws SQLException {
    // Logged before the statement is made, so calls on a closed connection are logged as well.
    LogUtilities.logFunctionEntrance(m_log, a_source, a_restrictions);
    try {
      // Restrictions go through in JDBC argument order, nulls included. getCatalogs,
      // getTableTypes, getTypeInfo and the no-argument getSchemas pass none.
      IResult result = statement().getMetadata(a_source, a_restrictions);
      return new SResultSet(null, result, 0, m_connection.getConnection().getLocale());
    } catch (ErrorException e) {
      throw m_connection.toSQLException(e);
    }
  }

  /** @return an empty result with the JDBC columns, for what Hive does not have. */
  private ResultSet empty(MetadataSourceID a_source) throws SQLException {
    // No server call is made on this path, so the closed check must be done here. Without it, a
    // closed connection would still hand back a result.
    m_connection.checkOpen();
    return new SResultSet(null, new MetadataResult(a_source, new ArrayList<Object[]>()), 0, m_connection.getConnection().getLocale());
  }

  /** @return a number of the server's version, such as 2 of 1.2.1; 0 if it has none. */
  private int versionPart(int a_index) throws SQLException {
    // String.valueOf turns a null version into "null", so there is always a string to split. Each
    // part keeps only its leading digits: "2.3.9-beta" splits into "2", "3" and "9-beta", and
    // index 2 gives 9. A part with no leading digits, such as "null" or "", fails to parse and
    // reads as 0, as does an index past the last part. Each call asks the server for the version
    // again.
    String[] parts = String.valueOf(getDatabaseProductVersion()).split("\\.");
    try {
      return (a_index < parts.length) ? Integer.parseInt(parts[a_index].replaceAll("\\D.*", "")) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Null when the connection holds no value under the id.
   */
  private String property(int a_key) throws SQLException {
    m_connection.checkOpen();
    Variant value = m_connection.getConnection().getProperty(a_key);
    return (null == value) ? null : value.getString();
  }

  /**
   * An absent or non-integer value reads as 0, which JDBC defines as no limit or an unknown limit.
   */
  private int intProperty(int a_key) throws SQLException {
    m_connection.checkOpen();
    Variant value = m_connection.getConnection().getProperty(a_key);
    try {
      return (null == value) ? 0 : value.getInt();
    } catch (IncorrectTypeException e) {
      return 0;
    }
  }

  @Override
  public boolean allProceduresAreCallable() throws SQLException { return false; }
  @Override
  public boolean allTablesAreSelectable() throws SQLException { return true; }
  @Override
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
  @Override
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
  @Override
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
  @Override
  public boolean deletesAreDetected(int a_type) throws SQLException { return false; }
  /**
   * Only the exact string "Y" counts as true; null, "y" or any other value gives false.
   */
  @Override
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return "Y".equals(property(PROPERTY_MAX_ROW_SIZE_INCLUDES_BLOBS)); }
  @Override
  public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
  @Override
  public ResultSet getAttributes(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth) throws SQLException { return empty(MetadataSourceID.ATTRIBUTES); }
  @Override
  public ResultSet getBestRowIdentifier(String a_catalog, String a_schemaPattern, String a_namePattern, int a_fourth, boolean a_fifth) throws SQLException { return empty(MetadataSourceID.BEST_ROW_IDENTIFIER); }
  @Override
  public String getCatalogSeparator() throws SQLException { return "."; }
  @Override
  public String getCatalogTerm() throws SQLException { return "catalog"; }
  /**
   * Methods that go through result() ask the server; those that go through empty() never contact
   * it.
   */
  @Override
  public ResultSet getCatalogs() throws SQLException { return result(MetadataSourceID.CATALOGS); }
  @Override
  public ResultSet getClientInfoProperties() throws SQLException { return empty(MetadataSourceID.CLIENT_INFO_PROPERTIES); }
  @Override
  public ResultSet getColumnPrivileges(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth) throws SQLException { return empty(MetadataSourceID.COLUMN_PRIVILEGES); }
  @Override
  public ResultSet getColumns(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth) throws SQLException { return result(MetadataSourceID.COLUMNS, a_catalog, a_schemaPattern, a_namePattern, a_fourth); }
  /**
   * The owning SConnection itself. Closing it through here closes the connection this object reads
   * from.
   */
  @Override
  public Connection getConnection() throws SQLException { return m_connection; }
  /**
   * Cross-reference, exported and imported keys all use the KEYS source, as JDBC gives the three
   * results the same columns.
   */
  @Override
  public ResultSet getCrossReference(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth, String a_fifth, String a_sixth) throws SQLException { return empty(MetadataSourceID.KEYS); }
  /**
   * Parsed from the product version string, so 0 when the version has no such part.
   */
  @Override
  public int getDatabaseMajorVersion() throws SQLException { return versionPart(0); }
  @Override
  public int getDatabaseMinorVersion() throws SQLException { return versionPart(1); }
  @Override
  public String getDatabaseProductName() throws SQLException { return statement().getDatabaseProductName(); }
  @Override
  public String getDatabaseProductVersion() throws SQLException { return statement().getDatabaseProductVersion(); }
  @Override
  public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
  @Override
  public int getDriverMajorVersion() { return BrandingPreferences.defaultDriverMajorVersion; }
  @Override
  public int getDriverMinorVersion() { return BrandingPreferences.defaultDriverMinorVersion; }
  @Override
  public String getDriverName() throws SQLException { return BrandingPreferences.defaultDriverName; }
  /**
   * The four parts are joined with dots: major 2, minor 6, hotfix 1 and build 1000 would give
   * "2.6.1.1000". Major and minor come from the same fields as getDriverMajorVersion and
   * getDriverMinorVersion, so those answers agree.
   */
  @Override
  public String getDriverVersion() throws SQLException { return BrandingPreferences.defaultDriverMajorVersion + "." + BrandingPreferences.defaultDriverMinorVersion + "." + BrandingPreferences.defaultDriverHotFixVersion + "." + BrandingPreferences.defaultDriverBuildNumber; }
  @Override
  public ResultSet getExportedKeys(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.KEYS); }
  @Override
  public String getExtraNameCharacters() throws SQLException { return ""; }
  @Override
  public ResultSet getFunctionColumns(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth) throws SQLException { return empty(MetadataSourceID.FUNCTION_COLUMNS); }
  @Override
  public ResultSet getFunctions(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return result(MetadataSourceID.FUNCTIONS, a_catalog, a_schemaPattern, a_namePattern); }
  /**
   * Whatever string the connection holds under the quote id, or null when it holds none.
   */
  @Override
  public String getIdentifierQuoteString() throws SQLException { return property(PROPERTY_IDENTIFIER_QUOTE); }
  @Override
  public ResultSet getImportedKeys(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.KEYS); }
  @Override
  public ResultSet getIndexInfo(String a_catalog, String a_schemaPattern, String a_namePattern, boolean a_fourth, boolean a_fifth) throws SQLException { return empty(MetadataSourceID.INDEX_INFO); }
  @Override
  public int getJDBCMajorVersion() throws SQLException { return 4; }
  @Override
  public int getJDBCMinorVersion() throws SQLException { return 2; }
  @Override
  public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
  @Override
  public int getMaxCatalogNameLength() throws SQLException { return intProperty(PROPERTY_MAX_CATALOG_NAME_LENGTH); }
  @Override
  public int getMaxCharLiteralLength() throws SQLException { return 0; }
  @Override
  public int getMaxColumnNameLength() throws SQLException { return intProperty(PROPERTY_MAX_COLUMN_NAME_LENGTH); }
  @Override
  public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
  @Override
  public int getMaxColumnsInIndex() throws SQLException { return 0; }
  @Override
  public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
  @Override
  public int getMaxColumnsInSelect() throws SQLException { return 0; }
  @Override
  public int getMaxColumnsInTable() throws SQLException { return 0; }
  @Override
  public int getMaxConnections() throws SQLException { return 0; }
  /**
   * Cursor, procedure and user name lengths all read the one identifier-length property.
   */
  @Override
  public int getMaxCursorNameLength() throws SQLException { return intProperty(PROPERTY_MAX_IDENTIFIER_LENGTH); }
  @Override
  public int getMaxIndexLength() throws SQLException { return 0; }
  @Override
  public int getMaxProcedureNameLength() throws SQLException { return intProperty(PROPERTY_MAX_IDENTIFIER_LENGTH); }
  @Override
  public int getMaxRowSize() throws SQLException { return 0; }
  @Override
  public int getMaxSchemaNameLength() throws SQLException { return intProperty(PROPERTY_MAX_SCHEMA_NAME_LENGTH); }
  @Override
  public int getMaxStatementLength() throws SQLException { return 0; }
  @Override
  public int getMaxStatements() throws SQLException { return 0; }
  @Override
  public int getMaxTableNameLength() throws SQLException { return intProperty(PROPERTY_MAX_TABLE_NAME_LENGTH); }
  @Override
  public int getMaxTablesInSelect() throws SQLException { return 0; }
  @Override
  public int getMaxUserNameLength() throws SQLException { return intProperty(PROPERTY_MAX_IDENTIFIER_LENGTH); }
  /**
   * A fixed list, as are the string, system and time-date function lists; the server is not asked.
   */
  @Override
  public String getNumericFunctions() throws SQLException { return "ABS,ACOS,ASIN,ATAN,CEILING,COS,DEGREES,EXP,FLOOR,LOG,LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN"; }
  @Override
  public ResultSet getPrimaryKeys(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.PRIMARY_KEYS); }
  @Override
  public ResultSet getProcedureColumns(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth) throws SQLException { return empty(MetadataSourceID.PROCEDURE_COLUMNS); }
  @Override
  public String getProcedureTerm() throws SQLException { return "procedure"; }
  @Override
  public ResultSet getProcedures(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.PROCEDURES); }
  @Override
  public ResultSet getPseudoColumns(String a_catalog, String a_schemaPattern, String a_namePattern, String a_fourth) throws SQLException { return empty(MetadataSourceID.PSEUDO_COLUMNS); }
  @Override
  public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  @Override
  public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
  @Override
  public String getSQLKeywords() throws SQLException { return ""; }
  /**
   * Matches the SQLSTATE values the connection raises, such as 08003.
   */
  @Override
  public int getSQLStateType() throws SQLException { return sqlStateSQL; }
  @Override
  public String getSchemaTerm() throws SQLException { return "schema"; }
  @Override
  public ResultSet getSchemas() throws SQLException { return result(MetadataSourceID.SCHEMAS); }
  @Override
  public ResultSet getSchemas(String a_catalog, String a_schemaPattern) throws SQLException { return result(MetadataSourceID.SCHEMAS, a_catalog, a_schemaPattern); }
  /**
   * The Java literal is a single backslash character, the escape for _ and % in pattern arguments.
   */
  @Override
  public String getSearchStringEscape() throws SQLException { return "\\"; }
  @Override
  public String getStringFunctions() throws SQLException { return "ASCII,CONCAT,LCASE,LENGTH,LOCATE,LTRIM,REPEAT,RTRIM,SPACE,SUBSTRING,UCASE"; }
  @Override
  public ResultSet getSuperTables(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.SUPER_TABLES); }
  @Override
  public ResultSet getSuperTypes(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.SUPER_TYPES); }
  @Override
  public String getSystemFunctions() throws SQLException { return "DATABASE,IFNULL,USER"; }
  @Override
  public ResultSet getTablePrivileges(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.PRIVILEGES); }
  @Override
  public ResultSet getTableTypes() throws SQLException { return result(MetadataSourceID.TABLE_TYPES); }
  /**
   * The type names are joined into one comma-separated restriction, so {"TABLE", "VIEW"} becomes
   * "TABLE,VIEW". A null array stays null rather than becoming an empty string.
   */
  @Override
  public ResultSet getTables(String a_catalog, String a_schemaPattern, String a_namePattern, String[] a_fourth) throws SQLException { return result(MetadataSourceID.TABLES, a_catalog, a_schemaPattern, a_namePattern, (null == a_fourth) ? null : String.join(",", a_fourth)); }
  @Override
  public String getTimeDateFunctions() throws SQLException { return "CURDATE,DAYOFMONTH,HOUR,MINUTE,MONTH,NOW,SECOND,YEAR"; }
  @Override
  public ResultSet getTypeInfo() throws SQLException { return result(MetadataSourceID.TYPE_INFO); }
  @Override
  public ResultSet getUDTs(String a_catalog, String a_schemaPattern, String a_namePattern, int[] a_fourth) throws SQLException { return empty(MetadataSourceID.UDTS); }
  /**
   * The URL the connection was created with, returned as given.
   */
  @Override
  public String getURL() throws SQLException { return m_connection.getURL(); }
  @Override
  public String getUserName() throws SQLException { return statement().getUserName(); }
  @Override
  public ResultSet getVersionColumns(String a_catalog, String a_schemaPattern, String a_namePattern) throws SQLException { return empty(MetadataSourceID.VERSION_COLUMNS); }
  @Override
  public boolean insertsAreDetected(int a_type) throws SQLException { return false; }
  @Override
  public boolean isCatalogAtStart() throws SQLException { return true; }
  @Override
  public boolean isReadOnly() throws SQLException { return false; }
  @Override
  public boolean locatorsUpdateCopy() throws SQLException { return false; }
  @Override
  public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
  @Override
  public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
  @Override
  public boolean nullsAreSortedAtStart() throws SQLException { return false; }
  @Override
  public boolean nullsAreSortedHigh() throws SQLException { return false; }
  /**
   * Of the four null-ordering answers only this one is true. Changing it means changing the other
   * three to match.
   */
  @Override
  public boolean nullsAreSortedLow() throws SQLException { return true; }
  @Override
  public boolean othersDeletesAreVisible(int a_type) throws SQLException { return false; }
  @Override
  public boolean othersInsertsAreVisible(int a_type) throws SQLException { return false; }
  @Override
  public boolean othersUpdatesAreVisible(int a_type) throws SQLException { return false; }
  @Override
  public boolean ownDeletesAreVisible(int a_type) throws SQLException { return false; }
  @Override
  public boolean ownInsertsAreVisible(int a_type) throws SQLException { return false; }
  @Override
  public boolean ownUpdatesAreVisible(int a_type) throws SQLException { return false; }
  /**
   * Lower case holds for plain and quoted identifiers alike, and the mixed- and upper-case answers
   * below are false to match.
   */
  @Override
  public boolean storesLowerCaseIdentifiers() throws SQLException { return true; }
  @Override
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return true; }
  @Override
  public boolean storesMixedCaseIdentifiers() throws SQLException { return false; }
  @Override
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return false; }
  @Override
  public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
  @Override
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
  @Override
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
  @Override
  public boolean supportsANSI92FullSQL() throws SQLException { return false; }
  @Override
  public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
  @Override
  public boolean supportsAlterTableWithAddColumn() throws SQLException { return true; }
  @Override
  public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
  @Override
  public boolean supportsBatchUpdates() throws SQLException { return false; }
  @Override
  public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
  @Override
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
  @Override
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
  @Override
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
  @Override
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
  @Override
  public boolean supportsColumnAliasing() throws SQLException { return true; }
  @Override
  public boolean supportsConvert() throws SQLException { return false; }
  @Override
  public boolean supportsConvert(int a_fromType, int a_toType) throws SQLException { return false; }
  @Override
  public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
  @Override
  public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
  @Override
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
  @Override
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
  @Override
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { return true; }
  @Override
  public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
  @Override
  public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
  @Override
  public boolean supportsFullOuterJoins() throws SQLException { return true; }
  @Override
  public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
  @Override
  public boolean supportsGroupBy() throws SQLException { return true; }
  @Override
  public boolean supportsGroupByBeyondSelect() throws SQLException { return true; }
  @Override
  public boolean supportsGroupByUnrelated() throws SQLException { return true; }
  @Override
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
  @Override
  public boolean supportsLikeEscapeClause() throws SQLException { return true; }
  @Override
  public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
  @Override
  public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
  @Override
  public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
  @Override
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
  @Override
  public boolean supportsMultipleOpenResults() throws SQLException { return false; }
  @Override
  public boolean supportsMultipleResultSets() throws SQLException { return false; }
  @Override
  public boolean supportsMultipleTransactions() throws SQLException { return false; }
  @Override
  public boolean supportsNamedParameters() throws SQLException { return false; }
  @Override
  public boolean supportsNonNullableColumns() throws SQLException { return false; }
  @Override
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
  @Override
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
  @Override
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
  @Override
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
  @Override
  public boolean supportsOrderByUnrelated() throws SQLException { return false; }
  @Override
  public boolean supportsOuterJoins() throws SQLException { return true; }
  @Override
  public boolean supportsPositionedDelete() throws SQLException { return false; }
  @Override
  public boolean supportsPositionedUpdate() throws SQLException { return false; }
  /**
   * Must agree with SConnection.checkResultSetType, which refuses every other pair when a
   * statement is made.
   */
  @Override
  public boolean supportsResultSetConcurrency(int a_type, int a_concurrency) throws SQLException { return ResultSet.TYPE_FORWARD_ONLY == a_type && ResultSet.CONCUR_READ_ONLY == a_concurrency; }
  /**
   * Matches SConnection.getHoldability and getResultSetHoldability above.
   */
  @Override
  public boolean supportsResultSetHoldability(int a_value) throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT == a_value; }
  @Override
  public boolean supportsResultSetType(int a_value) throws SQLException { return ResultSet.TYPE_FORWARD_ONLY == a_value; }
  @Override
  public boolean supportsSavepoints() throws SQLException { return false; }
  @Override
  public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
  @Override
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
  @Override
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
  @Override
  public boolean supportsSchemasInProcedureCalls() throws SQLException { return false; }
  @Override
  public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
  @Override
  public boolean supportsSelectForUpdate() throws SQLException { return false; }
  @Override
  public boolean supportsStatementPooling() throws SQLException { return false; }
  @Override
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
  @Override
  public boolean supportsStoredProcedures() throws SQLException { return false; }
  @Override
  public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
  @Override
  public boolean supportsSubqueriesInExists() throws SQLException { return true; }
  @Override
  public boolean supportsSubqueriesInIns() throws SQLException { return true; }
  @Override
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
  @Override
  public boolean supportsTableCorrelationNames() throws SQLException { return true; }
  /**
   * Matches SConnection.setTransactionIsolation, which accepts only this level.
   */
  @Override
  public boolean supportsTransactionIsolationLevel(int a_value) throws SQLException { return Connection.TRANSACTION_NONE == a_value; }
  @Override
  public boolean supportsTransactions() throws SQLException { return false; }
  @Override
  public boolean supportsUnion() throws SQLException { return true; }
  @Override
  public boolean supportsUnionAll() throws SQLException { return true; }
  @Override
  public boolean updatesAreDetected(int a_type) throws SQLException { return false; }
  @Override
  public boolean usesLocalFilePerTable() throws SQLException { return false; }
  @Override
  public boolean usesLocalFiles() throws SQLException { return false; }
}
