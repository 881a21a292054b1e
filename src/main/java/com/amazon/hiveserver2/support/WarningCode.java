package com.amazon.hiveserver2.support;

/**
 * Kinds of warning, each with its SQL state.
 */
public enum WarningCode {
  /**
   * 01000 is the standard SQL state for a general warning.
   */
  GENERAL_WARNING("01000");

  private final String m_sqlState;

  WarningCode(String a_sqlState) {
    m_sqlState = a_sqlState;
  }

  public String getSqlState() {
    return m_sqlState;
  }
}
