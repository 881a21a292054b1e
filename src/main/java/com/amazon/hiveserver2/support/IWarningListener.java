package com.amazon.hiveserver2.support;

/**
 * Receives the warnings that a connection or statement posts.
 */
public interface IWarningListener {
  /**
   * SWarningListener turns each posted warning into an SQLWarning on its chain.
   */
  void postWarning(Warning a_warning);
}
