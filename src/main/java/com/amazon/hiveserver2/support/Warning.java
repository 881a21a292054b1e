package com.amazon.hiveserver2.support;

/**
 * A warning posted while the driver works; its text is looked up from the message key when it is
 * reported.
 */
public class Warning {
  private final WarningCode m_code;
  private final int m_nativeErrorCode;
  private final String m_messageKey;
  private final String[] m_messageParams;

  public Warning(WarningCode a_code, int a_nativeErrorCode, String a_messageKey) {
    this(a_code, a_nativeErrorCode, a_messageKey, new String[0]);
  }

  public Warning(WarningCode a_code, int a_nativeErrorCode, String a_messageKey, String[] a_messageParams) {
    m_code = a_code;
    m_nativeErrorCode = a_nativeErrorCode;
    m_messageKey = a_messageKey;
    // A null parameter array becomes an empty one, so getMessageParams never returns null. A given
    // array is stored as it is, without a copy.
    m_messageParams = (null == a_messageParams) ? new String[0] : a_messageParams;
  }

  public WarningCode getWarningCode() {
    return m_code;
  }

  public int getNativeErrorCode() {
    return m_nativeErrorCode;
  }

  public String getMessageKey() {
    return m_messageKey;
  }

  public String[] getMessageParams() {
    return m_messageParams;
  }
}
