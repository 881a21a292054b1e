package com.amazon.hiveserver2.hivecommon.api;

import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Opens HiveServer2 sessions over the transport that the settings choose.
 */
public class ZooKeeperEnabledExtendedHS2Factory implements IHiveClientFactory {
  @Override
  public IHiveClient createClient(HiveJDBCSettings a_settings, ILogger a_log, IWarningListener a_listener)
      throws ErrorException {
    TTransport transport = openTransport(a_settings);
    return new HS2Client(a_settings, transport, a_log);
  }

  private static TTransport openTransport(HiveJDBCSettings a_settings) throws ErrorException {
    TTransport transport = new TSocket(a_settings.m_host, a_settings.m_port, a_settings.m_timeout);
    try {
      transport.open();
    } catch (TTransportException e) {
      throw transportError(e);
    }
    return transport;
  }

  private static ErrorException transportError(Exception a_cause) {
    ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createException("08001",
        HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR.name(), String.valueOf(a_cause.getMessage()));
    error.initCause(a_cause);
    return error;
  }
}
