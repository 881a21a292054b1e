package com.amazon.hiveserver2.jdbc.common;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * The JDBC objects wrap nothing but themselves.
 */
public abstract class SWrapper implements Wrapper {
  @Override
  public <T> T unwrap(Class<T> a_iface) throws SQLException {
    // Only this object itself can be unwrapped; any type it is not an instance of ends in an
    // SQLException.
    if (a_iface.isInstance(this)) {
      return a_iface.cast(this);
    }
    throw new SQLException("Not a wrapper for " + a_iface.getName());
  }

  @Override
  public boolean isWrapperFor(Class<?> a_iface) {
    return a_iface.isInstance(this);
  }
}
