package com.amazon.hiveserver2.jdbc.common;

import com.amazon.hiveserver2.dsi.core.impl.DSIMessageSource;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.Warning;

import java.sql.SQLWarning;
import java.util.Locale;

/**
 * Keeps the warnings a connection posts as a SQLWarning chain, in the connection's locale.
 */
public class SWarningListener implements IWarningListener {
  private final Locale m_locale;
  private SQLWarning m_warnings;

  public SWarningListener(Locale a_locale) {
    m_locale = a_locale;
  }

  @Override
  public synchronized void postWarning(Warning a_warning) {
    // The text is looked up once, at post time, in the locale fixed at construction. Warnings
    // already posted keep their wording.
    SQLWarning warning = new SQLWarning(
        DSIMessageSource.getMessage(m_locale, a_warning.getMessageKey(), a_warning.getMessageParams()),
        a_warning.getWarningCode().getSqlState(), a_warning.getNativeErrorCode());
    if (null == m_warnings) {
      m_warnings = warning;
    } else {
      // setNextWarning adds to the end of the chain, so warnings read back in the order they were
      // posted.
      m_warnings.setNextWarning(warning);
    }
  }

  public synchronized SQLWarning getWarnings() {
    return m_warnings;
  }

  /**
   * From here getWarnings returns null until the next warning is posted.
   */
  public synchronized void clearWarnings() {
    m_warnings = null;
  }
}
