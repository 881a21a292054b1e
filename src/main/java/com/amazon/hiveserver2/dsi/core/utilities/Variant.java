package com.amazon.hiveserver2.dsi.core.utilities;

import com.amazon.hiveserver2.dsi.exceptions.IncorrectTypeException;

/**
 * A setting or property value of one of the types below.
 */
public class Variant {
  public static final int TYPE_WSTRING = 0;
  /** A 16 bit unsigned number, given as a char. */
  public static final int TYPE_UINT16 = 2;

  private final Object m_value;

  /** a_type is not kept: callers read the value as the type they need. */
  public Variant(int a_type, Object a_value) {
    m_value = a_value;
  }

  public String getString() {
    // A char holds a TYPE_UINT16 number, so it is given as that number: a char of value 10000
    // gives "10000", not the character.
    if (m_value instanceof Character) {
      return Integer.toString((Character) m_value);
    }
    return (null == m_value) ? null : m_value.toString();
  }

  public int getInt() throws IncorrectTypeException {
    try {
      // Spaces are trimmed, so " 42 " gives 42. A null value fails here as well, and is reported
      // as 'null'.
      return Integer.parseInt(getString().trim());
    } catch (RuntimeException e) {
      throw new IncorrectTypeException("Value '" + getString() + "' is not an integer.");
    }
  }

  public short getShort() throws IncorrectTypeException {
    try {
      // Out-of-range text, such as "40000", fails Short.parseShort and is reported as not a short
      // integer.
      return Short.parseShort(getString().trim());
    } catch (RuntimeException e) {
      throw new IncorrectTypeException("Value '" + getString() + "' is not a short integer.");
    }
  }
}
