package com.amazon.hiveserver2.hivecommon.querytranslation;

import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Turns a JDBC query into the server's query language.
 */
public interface IQueryTranslator {
  /**
   * @param a_defaultOuterJoin whether the server takes outer joins in their default form.
   * @param a_catalogToStrip the catalog to remove from three-part names; null keeps them.
   */
  String translate(String a_sql, boolean a_defaultOuterJoin, String a_catalogToStrip) throws ErrorException;
}
