package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.impl.DSIMessageSource;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Checks that the driver is licensed: a licence file of the given name, beside the driver's jar
 * or else in the user's home folder, issued for this product and not expired.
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
    for (File folder : licenseFolders()) {
      File license = new File(folder, m_licenseFileName);
      if (license.isFile() && isIssuedForProduct(license)) {
        return;
      }
    }
    throw s_messages.createException("08001", "CONN_LICENSE_MISSING", m_licenseFileName, m_productName);
  }

  private static List<File> licenseFolders() {
    List<File> folders = new ArrayList<File>();
    try {
      File code = new File(ProductInfoHandler.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      folders.add(code.isFile() ? code.getParentFile() : code);
    } catch (Exception e) {
      // Without a known location only the home folder is searched.
    }
    folders.add(new File(System.getProperty("user.home")));
    return folders;
  }

  private boolean isIssuedForProduct(File a_license) {
    Properties license = new Properties();
    try (InputStream in = new FileInputStream(a_license)) {
      license.load(in);
      return m_productName.equals(license.getProperty("Product"))
          && !LocalDate.parse(license.getProperty("Expires", "")).isBefore(LocalDate.now());
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }
}
