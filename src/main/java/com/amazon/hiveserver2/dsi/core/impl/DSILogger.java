package com.amazon.hiveserver2.dsi.core.impl;

import com.amazon.hiveserver2.support.ILogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log written to the file &lt;LogPath&gt;/&lt;name&gt;.log. Level, folder and namespace are
 * shared by all logs and come from the LogLevel, LogPath and LogNamespace connection settings.
 */
public class DSILogger implements ILogger {
  /**
   * Nothing is logged until configure raises the level above LOG_OFF.
   */
  private static volatile int s_level = LOG_OFF;
  private static volatile String s_path;
  private static volatile String s_namespace;

  private final String m_name;
  private Locale m_locale = Locale.getDefault();

  public DSILogger(String a_name) {
    m_name = a_name;
  }

  /**
   * Sets the level, folder and namespace of every log.
   *
   * @param a_namespace only classes whose names start with it are logged; null logs all.
   */
  public static void configure(int a_level, String a_path, String a_namespace) {
    s_level = a_level;
    s_path = a_path;
    s_namespace = a_namespace;
  }

  @Override
  public boolean isEnabled(int a_level) {
    return a_level > LOG_OFF && a_level <= s_level;
  }

  @Override
  public synchronized void log(int a_level, String a_message) {
    // The namespace check walks the stack on each message, so it runs only after the level test
    // passes.
    if (!isEnabled(a_level) || (null != s_namespace && !calledFromNamespace())) {
      return;
    }
    // A null path logs to the working directory. Each message reopens the file for appending, and
    // a failed mkdirs shows up as an ignored IOException.
    File folder = new File(null == s_path ? "." : s_path);
    folder.mkdirs();
    try (PrintWriter out = new PrintWriter(new OutputStreamWriter(
        new FileOutputStream(new File(folder, m_name + ".log"), true), StandardCharsets.UTF_8))) {
      out.println(new SimpleDateFormat("MMM dd HH:mm:ss.SSS", m_locale).format(new Date()) + " "
          + a_level + " " + a_message);
    } catch (IOException e) {
      // A log that cannot be written must not stop the driver.
    }
  }

  private boolean calledFromNamespace() {
    // Frames of the logging classes are skipped and the first other caller decides. With namespace
    // com.amazon.hiveserver1, calls from HS1Client are logged.
    for (StackTraceElement frame : new Throwable().getStackTrace()) {
      String name = frame.getClassName();
      if (!name.startsWith("com.amazon.hiveserver2.support.") && !name.equals(DSILogger.class.getName())) {
        return name.startsWith(s_namespace);
      }
    }
    return false;
  }

  @Override
  public Locale getLocale() {
    return m_locale;
  }

  @Override
  public void setLocale(Locale a_locale) {
    m_locale = a_locale;
  }
}
