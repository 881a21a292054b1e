package com.amazon.hiveserver2.hivecommon;

/**
 * Enumeration of the client-side transport mode supported by the driver.
 */
public enum TransportMode {

  /**
   * Binary
   */
  BINARY,

  /**
   * Simple Authentication and Security Layer
   */
  SASL,

  /**
   * HTTP
   */
  HTTP;
}
