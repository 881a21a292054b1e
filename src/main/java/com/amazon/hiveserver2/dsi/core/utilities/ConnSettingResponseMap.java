package com.amazon.hiveserver2.dsi.core.utilities;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings a connection knows, with the value given for each and whether it is required.
 */
public class ConnSettingResponseMap {
  /**
   * Insertion order is kept, so getProperties lists settings in the order first set; setting a
   * name again replaces its entry in place.
   */
  private final Map<String, DriverPropertyInfo> m_settings = new LinkedHashMap<String, DriverPropertyInfo>();

  public void setProperty(String a_key, String a_value, boolean a_required) {
    DriverPropertyInfo info = new DriverPropertyInfo(a_key, a_value);
    info.required = a_required;
    m_settings.put(a_key, info);
  }

  public DriverPropertyInfo[] getProperties() {
    return m_settings.values().toArray(new DriverPropertyInfo[0]);
  }

  /**
   * @return the names of the required settings that were not given.
   */
  public List<String> getMissingRequired() {
    List<String> missing = new ArrayList<String>();
    for (DriverPropertyInfo info : m_settings.values()) {
      // Any non-null value counts as given; only a required setting left null is reported.
      if (info.required && null == info.value) {
        missing.add(info.name);
      }
    }
    return missing;
  }
}
