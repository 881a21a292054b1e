package com.amazon.hiveserver2.hivecommon.core;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriver;
import com.amazon.hiveserver2.dsi.core.impl.DSIMessageSource;
import com.amazon.hiveserver2.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryGenerator;
import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryTranslator;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * The Hive driver: its catalog, client factory and query translator.
 */
public abstract class HiveJDBCCommonDriver extends DSIDriver {
  /** The driver's messages and errors. */
  public static final DSIMessageSource s_HiveMessages = new DSIMessageSource();

  /**
   * This is set once at construction and never changed.
   */
  private final String m_catalogName;

  protected HiveJDBCCommonDriver(String a_componentName, String a_catalogName, String a_logName)
      throws ErrorException {
    // The driver log exists only after the super call, so the entrance is logged afterwards.
    super(a_logName);
    m_catalogName = a_catalogName;
    LogUtilities.logFunctionEntrance(getDriverLog(), a_componentName, a_catalogName);
  }

  public String getCatalogName() {
    return m_catalogName;
  }

  /**
   * Subclasses supply the factory that opens server sessions, as well as the query generator and
   * translator below.
   */
  public abstract IHiveClientFactory getClientFactory();

  public abstract IQueryGenerator getQueryGenerator();

  public abstract IQueryTranslator getQueryTranslator();
}
