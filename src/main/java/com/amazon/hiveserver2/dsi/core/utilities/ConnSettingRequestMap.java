package com.amazon.hiveserver2.dsi.core.utilities;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The connection settings a user asked for; keys are matched without regard to case.
 */
public class ConnSettingRequestMap {
  /**
   * "UID" and "uid" are the same entry: a later put replaces the value but keeps the first
   * spelling as the key.
   */
  private final Map<String, Variant> m_settings =
      new TreeMap<String, Variant>(String.CASE_INSENSITIVE_ORDER);

  public Variant getProperty(String a_key) {
    return m_settings.get(a_key);
  }

  public void setProperty(String a_key, Variant a_value) {
    m_settings.put(a_key, a_value);
  }

  /**
   * Keys come out in case-insensitive alphabetical order, not in the order they were set.
   */
  public Iterator<String> getKeysIterator() {
    return m_settings.keySet().iterator();
  }
}
