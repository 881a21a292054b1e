package com.amazon.hiveserver2.dsi.exceptions;

import com.amazon.hiveserver2.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * Thrown when a Variant cannot give its value as the type asked for.
 */
public class IncorrectTypeException extends ErrorException {
  private static final long serialVersionUID = 1L;

  public IncorrectTypeException(String a_message) {
    // Always reported with SQL state HY000, a general error.
    super("HY000", HiveCommonJDBC.HIVE_ERROR, null, null, a_message);
  }
}
