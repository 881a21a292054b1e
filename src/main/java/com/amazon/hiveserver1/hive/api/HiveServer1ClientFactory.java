package com.amazon.hiveserver1.hive.api;

import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.HiveServerType;
import com.amazon.hiveserver1.hivecommon.api.IHiveClient;
import com.amazon.hiveserver1.hivecommon.api.IHiveClientFactory;
import com.amazon.hiveserver1.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Opens a plain TCP socket and speaks the binary Thrift protocol over it. No SASL or SSL layer is
 * added here.
 */
public class HiveServer1ClientFactory implements IHiveClientFactory
{
    @Override
    public IHiveClient createClient(HiveJDBCSettings in_settings, ILogger in_log,
            IWarningListener in_listener) throws ErrorException
    {
        // Connecting to HS1, so make sure we have the correct server type.
        in_settings.m_hiveServerType = HiveServerType.HiveServer1;

        // Create the socket transport.
        TTransport socketTransport =
                new TSocket(in_settings.m_host, in_settings.m_port, in_settings.m_timeout);

        try
        {
            // The socket is opened before the client is built, so an unreachable host fails here
            // as an ErrorException rather than on the first call.
            socketTransport.open();
        }
        catch (TTransportException e)
        {
            ErrorException error =
                    HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR
                            .name(), e.getMessage());
            // Keeps the TTransportException as the cause so the socket-level reason stays in the
            // stack trace.
            error.initCause(e);
            throw error;
        }

        // The opened transport goes to HS1Client inside the protocol, and this method does not
        // close it.
        return new HS1Client(in_settings, new TBinaryProtocol(socketTransport), in_log, in_listener);
    }
}
