package com.amazon.hiveserver2.hivecommon;

/**
 * Enumeration of various authorisation mechanisms supported by the driver
 */
public enum AuthMech {

  /**
   * resolveDefaultAuthMech chooses only from NOAUTH, UIDPWD and SASL_PLAIN_UID.
   */
  NOAUTH,
  SASL_KERBEROS,
  SASL_PLAIN_UID,
  UIDPWD,
  SASL_PLAIN_UIDPWD_SSL,
  NOAUTH_SSL;
}
