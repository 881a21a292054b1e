package com.amazon.hiveserver2.hivecommon.api;

import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hive.service.cli.thrift.TTypeId;

/**
 * Maps the Hive type ids to java.sql.Types; a type that is not mapped is reported as VARCHAR.
 */
public final class DataTypeUtilities {
  /**
   * A concurrent map, because the public addHiveType can change it while other threads look up
   * types.
   */
  private static final Map<TTypeId, Short> s_sqlTypes = new ConcurrentHashMap<TTypeId, Short>();

  static {
    addHiveType(TTypeId.BOOLEAN_TYPE, (short)Types.BOOLEAN);
    addHiveType(TTypeId.TINYINT_TYPE, (short)Types.TINYINT);
    addHiveType(TTypeId.SMALLINT_TYPE, (short)Types.SMALLINT);
    addHiveType(TTypeId.INT_TYPE, (short)Types.INTEGER);
    addHiveType(TTypeId.BIGINT_TYPE, (short)Types.BIGINT);
    // Hive FLOAT is single precision, which JDBC calls REAL.
    addHiveType(TTypeId.FLOAT_TYPE, (short)Types.REAL);
    addHiveType(TTypeId.DOUBLE_TYPE, (short)Types.DOUBLE);
    addHiveType(TTypeId.STRING_TYPE, (short)Types.VARCHAR);
    addHiveType(TTypeId.TIMESTAMP_TYPE, (short)Types.TIMESTAMP);
    addHiveType(TTypeId.BINARY_TYPE, (short)Types.VARBINARY);
    addHiveType(TTypeId.DECIMAL_TYPE, (short)Types.DECIMAL);
  }

  private DataTypeUtilities() {
  }

  /**
   * A later call for the same type replaces its mapping.
   */
  public static void addHiveType(TTypeId a_hiveType, short a_sqlType) {
    s_sqlTypes.put(a_hiveType, a_sqlType);
  }

  public static int getSqlType(TTypeId a_hiveType) {
    Short sqlType = s_sqlTypes.get(a_hiveType);
    // Any type id never added comes back as VARCHAR.
    return (null == sqlType) ? Types.VARCHAR : sqlType;
  }

  /**
   * @return the column size of a Hive type name such as int, or a_default for a type of no fixed
   *         size.
   */
  public static int getPrecision(String a_typeName, int a_default) {
    // Names must be lower case: "INT" falls through to a_default. A null name throws
    // NullPointerException.
    switch (a_typeName) {
      case "boolean": return 1;
      case "tinyint": return 3;
      case "smallint": return 5;
      case "int": return 10;
      case "bigint": return 19;
      case "float": return 7;
      case "double": return 15;
      // Character lengths: 10 for yyyy-mm-dd, and 29 for yyyy-mm-dd hh:mm:ss with nine fraction
      // digits.
      case "date": return 10;
      case "timestamp": return 29;
      case "decimal": return 38;
      default: return a_default;
    }
  }

  /** @return the fixed scale of a Hive type name: nanoseconds for timestamp, else 0. */
  public static int getScale(String a_typeName) {
    return "timestamp".equals(a_typeName) ? 9 : 0;
  }
}
