package com.amazon.hiveserver2.hive.jdbc4;

import com.amazon.hiveserver2.dsi.core.impl.DSIDriver;
import com.amazon.hiveserver2.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver2.hive.core.Hive2JDBCDriver;
import com.amazon.hiveserver2.hive.core.HiveJDBC;
import com.amazon.hiveserver2.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver2.jdbc.common.AbstractDriver;
import com.amazon.hiveserver2.jdbc.common.JDBCObjectFactory;

import java.sql.DriverManager;

/**
 * The JDBC start of the HiveServer2 driver: jdbc:hive2://host:port/schema;Key=Value;...
 */
public class HS2Driver extends AbstractDriver {
  /**
   * One factory, shared by every connection this driver makes.
   */
  private static final JDBCObjectFactory s_factory = new HiveJDBC4ObjectFactory();

  static {
    // The DSI driver instance is set before registration, so getDSIDriver already has it when
    // DriverManager first calls connect. Any failure stops the class from loading, and later uses
    // then get NoClassDefFoundError.
    try {
      DSIDriverSingleton.setInstance(new Hive2JDBCDriver());
      DriverManager.registerDriver(new HS2Driver());
    } catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  protected DSIDriver getDSIDriver() {
    return DSIDriverSingleton.getInstance();
  }

  @Override
  protected String getSubProtocol() {
    return HiveJDBC.HIVE2_SUBPROTOCAL_NAME;
  }

  @Override
  protected String getDatabaseType() {
    return HiveJDBC.CONN_DB_HIVE_VALUE;
  }

  @Override
  protected String getServerType() {
    return HiveCommonJDBC.HIVE_SERVER2_TYPE_VALUE;
  }

  @Override
  protected JDBCObjectFactory getObjectFactory() {
    return s_factory;
  }
}
