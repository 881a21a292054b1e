package com.amazon.hiveserver2.hivecommon.api;

import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hive.service.cli.thrift.TTypeId;

/**
 * Maps the Hive type ids to java.sql.Types; a type that is not mapped is reported as VARCHAR.
 */
public final class DataTypeUtilities {
  private static final Map<TTypeId, Short> s_sqlTypes = new ConcurrentHashMap<TTypeId, Short>();

  static {
    addHiveType(TTypeId.BOOLEAN_TYPE, (short)Types.BOOLEAN);
    addHiveType(TTypeId.TINYINT_TYPE, (short)Types.TINYINT);
    addHiveType(TTypeId.SMALLINT_TYPE, (short)Types.SMALLINT);
    addHiveType(TTypeId.INT_TYPE, (short)Types.INTEGER);
    addHiveType(TTypeId.BIGINT_TYPE, (short)Types.BIGINT);
    addHiveType(TTypeId.FLOAT_TYPE, (short)Types.REAL);
    addHiveType(TTypeId.DOUBLE_TYPE, (short)Types.DOUBLE);
    addHiveType(TTypeId.STRING_TYPE, (short)Types.VARCHAR);
    addHiveType(TTypeId.TIMESTAMP_TYPE, (short)Types.TIMESTAMP);
    addHiveType(TTypeId.BINARY_TYPE, (short)Types.VARBINARY);
    addHiveType(TTypeId.DECIMAL_TYPE, (short)Types.DECIMAL);
  }

  private DataTypeUtilities() {
  }

  public static void addHiveType(TTypeId a_hiveType, short a_sqlType) {
    s_sqlTypes.put(a_hiveType, a_sqlType);
  }

  public static int getSqlType(TTypeId a_hiveType) {
    Short sqlType = s_sqlTypes.get(a_hiveType);
    return (null == sqlType) ? Types.VARCHAR : sqlType;
  }
}
