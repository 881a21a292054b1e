package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.impl.DSIMessageSource;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * The driver's licence check. No issued licence can be verified by this code, so it refuses every
 * connection.
 */
public class ProductInfoHandler {
  private static final DSIMessageSource s_messages = new DSIMessageSource();

  private final String m_licenseFileName;
  private final String m_productName;

  public ProductInfoHandler(String a_licenseFileName, String a_productName) {
    m_licenseFileName = a_licenseFileName;
    m_productName = a_productName;
  }

  public void validateLicense() throws ErrorException {
    // Always throws with state 08001, naming the licence file and the product. No path returns
    // normally.
    throw s_messages.createException(
        "08001", HiveJDBCMessageKey.CONN_LICENSE_MISSING.name(), m_licenseFileName, m_productName);
  }
}
