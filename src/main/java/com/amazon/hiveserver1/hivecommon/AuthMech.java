/*
 * Authentication mechanisms; resolveDefaultAuthMech chooses NOAUTH, UIDPWD or SASL_PLAIN_UID.
 */
package com.amazon.hiveserver1.hivecommon;

public enum AuthMech {
    NOAUTH,
	SASL_KERBEROS,
    SASL_PLAIN_UID,
    UIDPWD,
    SASL_PLAIN_UIDPWD_SSL,
	NOAUTH_SSL;
}
