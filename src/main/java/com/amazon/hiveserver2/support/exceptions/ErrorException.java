package com.amazon.hiveserver2.support.exceptions;

/**
 * An error of the driver, with the message key and parameters it was made from.
 */
public class ErrorException extends Exception {
  private static final long serialVersionUID = 1L;

  private final String m_messageKey;
  private final String[] m_messageParams;
  private final String m_sqlState;
  private final int m_nativeErrorCode;

  public ErrorException(String a_sqlState, int a_nativeErrorCode, String a_messageKey,
      String[] a_messageParams, String a_message) {
    super(a_message);
    m_sqlState = a_sqlState;
    m_nativeErrorCode = a_nativeErrorCode;
    m_messageKey = a_messageKey;
    // A null parameter array becomes an empty one, so getMessageParams never returns null.
    m_messageParams = (null == a_messageParams) ? new String[0] : a_messageParams;
  }

  public String getMessageKeyOrText() {
    // Without a message key, the plain exception message stands in its place.
    return (null != m_messageKey) ? m_messageKey : getMessage();
  }

  public String[] getMessageParams() {
    return m_messageParams;
  }

  public String getSqlState() {
    return m_sqlState;
  }

  public int getNativeErrorCode() {
    return m_nativeErrorCode;
  }
}
