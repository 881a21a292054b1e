package com.amazon.hiveserver2.dsi.core.impl;

import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IEnvironment;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingRequestMap;
import com.amazon.hiveserver2.dsi.core.utilities.ConnSettingResponseMap;
import com.amazon.hiveserver2.dsi.core.utilities.Variant;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the connections: settings helpers, properties by numeric id, warnings and locale.
 */
public abstract class DSIConnection implements IConnection {
  private static final DSIMessageSource s_messages = new DSIMessageSource();

  /**
   * ConcurrentHashMap refuses null values, so setProperty with null throws NullPointerException.
   * getProperty gives null for a key never set.
   */
  private final Map<Integer, Variant> m_properties = new ConcurrentHashMap<Integer, Variant>();
  private IWarningListener m_warningListener;
  private Locale m_locale;

  protected DSIConnection(IEnvironment a_environment) throws ErrorException {
    // The locale is copied from the environment once; later environment changes do not reach this
    // connection.
    m_locale = a_environment.getLocale();
  }

  @Override
  public Variant getProperty(int a_key) {
    return m_properties.get(a_key);
  }

  public void setProperty(int a_key, Variant a_value) throws ErrorException {
    m_properties.put(a_key, a_value);
  }

  @Override
  public IWarningListener getWarningListener() {
    return m_warningListener;
  }

  @Override
  public void setWarningListener(IWarningListener a_listener) {
    m_warningListener = a_listener;
  }

  @Override
  public Locale getLocale() {
    return m_locale;
  }

  @Override
  public void setLocale(Locale a_locale) {
    m_locale = a_locale;
  }

  protected Variant getRequiredSetting(String a_key, ConnSettingRequestMap a_requestMap) throws ErrorException {
    Variant setting = a_requestMap.getProperty(a_key);
    if (null == setting) {
      // SQL state 08001 marks a connection that could not be made; the message names the missing
      // key.
      throw s_messages.createException("08001", HiveJDBCMessageKey.CONN_REQUIRED_SETTING_MISSING.name(), a_key);
    }
    return setting;
  }

  protected Variant getOptionalSetting(String a_key, ConnSettingRequestMap a_requestMap) {
    return a_requestMap.getProperty(a_key);
  }

  protected void verifyRequiredSetting(String a_key, ConnSettingRequestMap a_requestMap,
      ConnSettingResponseMap a_responseMap) {
    verifySetting(a_key, a_requestMap, a_responseMap, true);
  }

  protected void verifyOptionalSetting(String a_key, ConnSettingRequestMap a_requestMap,
      ConnSettingResponseMap a_responseMap) {
    verifySetting(a_key, a_requestMap, a_responseMap, false);
  }

  /**
   * Each key goes into the response with its text, or null when absent, and whether it is
   * required.
   */
  private static void verifySetting(String a_key, ConnSettingRequestMap a_requestMap,
      ConnSettingResponseMap a_responseMap, boolean a_required) {
    Variant setting = a_requestMap.getProperty(a_key);
    a_responseMap.setProperty(a_key, (null == setting) ? null : setting.getString(), a_required);
  }
}
