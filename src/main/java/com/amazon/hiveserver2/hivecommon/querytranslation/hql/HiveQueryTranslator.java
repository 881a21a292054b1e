package com.amazon.hiveserver2.hivecommon.querytranslation.hql;

import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryTranslator;

/**
 * Translates JDBC queries into HiveQL.
 */
public class HiveQueryTranslator implements IQueryTranslator {
  @Override
  public String translate(String a_sql, boolean a_defaultOuterJoin, String a_catalogToStrip) {
    return a_sql;
  }
}
