/*
 * Transport choices; by default BINARY maps to NOAUTH, HTTP to UIDPWD and SASL to SASL_PLAIN_UID.
 */
package com.amazon.hiveserver1.hivecommon;

public enum TransportMode {
    BINARY,
    SASL,
    HTTP;
}
