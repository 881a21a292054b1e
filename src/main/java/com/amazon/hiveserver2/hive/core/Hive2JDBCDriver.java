/*
 * Registers extra Hive-to-SQL type mappings once when the class loads, then supplies what the
 * common driver base asks for: a new environment bound to this driver, a client factory, no query
 * generator, and a query translator. The factory and translator are static fields, so every driver
 * instance returns the same two objects. The constructor passes the component name, catalog and
 * log name constants to the base class.
 */
package com.amazon.hiveserver2.hive.core;

import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.hivecommon.api.DataTypeUtilities;
import com.amazon.hiveserver2.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver2.hivecommon.api.ZooKeeperEnabledExtendedHS2Factory;
import com.amazon.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryGenerator;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryTranslator;
import com.amazon.hiveserver2.hivecommon.querytranslation.hql.HiveQueryTranslator;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.sql.Types;

import org.apache.hive.service.cli.thrift.TTypeId;

public class Hive2JDBCDriver extends HiveJDBCCommonDriver {
  /**
   * Maps Hive types without a direct counterpart to their SQL types.
   */
  static {
    // Runs once per class load, before any driver is constructed; NULL and CHAR columns are both
    // reported as VARCHAR, while DATE keeps DATE.
    DataTypeUtilities.addHiveType(TTypeId.NULL_TYPE, (short)Types.VARCHAR);
    DataTypeUtilities.addHiveType(TTypeId.DATE_TYPE, (short)Types.DATE);
    DataTypeUtilities.addHiveType(TTypeId.VARCHAR_TYPE, (short)Types.VARCHAR);
    DataTypeUtilities.addHiveType(TTypeId.CHAR_TYPE, (short)Types.VARCHAR);
  }

  public Hive2JDBCDriver() throws ErrorException {
    super(HiveJDBC.HIVE_COMPONENT_NAME, HiveJDBC.HIVE_CATALOG, HiveJDBC.HIVE_LOG_NAME);
  }
  
  // HiveJDBC Environment
  @Override
  public IEnvironment createEnvironment() throws ErrorException {
    // Each call builds a fresh environment, which in turn creates HiveJDBCConnection objects on
    // request.
    return new HiveJDBCEnvironment(this);
  }

  /**
   * One factory shared by all driver instances and handed out unchanged by getClientFactory.
   */
  private static IHiveClientFactory s_factory = new ZooKeeperEnabledExtendedHS2Factory();
  
  @Override
  public IHiveClientFactory getClientFactory() {
    return s_factory;
  }
  
  // HiveJDBC Query Generator / Translator
  @Override
  public IQueryGenerator getQueryGenerator() {
    // No query generator is used.
    return null;
  }
  
  /**
   * Shared translator; getQueryTranslator returns this same instance every time.
   */
  private static IQueryTranslator s_translator = new HiveQueryTranslator();
  
  @Override
  public IQueryTranslator getQueryTranslator() {
    return s_translator;
  }  
}
