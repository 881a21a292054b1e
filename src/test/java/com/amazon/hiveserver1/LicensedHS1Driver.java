package com.amazon.hiveserver1;

import com.amazon.hiveserver1.dsi.core.impl.DSIDriverSingleton;
import com.amazon.hiveserver1.hive.core.Hive1JDBCDriver;
import com.amazon.hiveserver1.hive.core.HiveJDBCConnection;
import com.amazon.hiveserver1.hive.core.HiveJDBCEnvironment;
import com.amazon.hiveserver1.hive.jdbc4.HS1Driver;
import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.jdbc.common.ProductInfoHandler;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Tests start behind the licence check: this HiveServer1 driver's connections carry a licence
 * handler that passes. Only tests use it.
 */
public final class LicensedHS1Driver extends Hive1JDBCDriver {
  private LicensedHS1Driver() throws ErrorException {
  }

  /** Loads the real start, then sets this driver behind it. */
  public static void install() throws Exception {
    // The class is loaded before setInstance, so whatever its loading does is done before this
    // driver is set.
    Class.forName(HS1Driver.class.getName());
    DSIDriverSingleton.setInstance(new LicensedHS1Driver());
  }

  @Override
  public IEnvironment createEnvironment() throws ErrorException {
    // Each anonymous subclass exists only to reach getProductInfoHandler. Everything else is the
    // real environment and connection.
    return new HiveJDBCEnvironment(this) {
      @Override
      public IConnection createConnection() throws ErrorException {
        return new HiveJDBCConnection(this) {
          @Override
          protected ProductInfoHandler getProductInfoHandler() {
            // validateLicense does nothing here, so every connection from this driver passes the
            // check.
            return new ProductInfoHandler("none", "none") {
              @Override
              public void validateLicense() {
              }
            };
          }
        };
      }
    };
  }
}
