package com.amazon.hiveserver2.hivecommon.api;

import com.amazon.hiveserver2.hivecommon.AuthMech;
import com.amazon.hiveserver2.hivecommon.HiveCommonJDBC;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.TransportMode;
import com.amazon.hiveserver2.hivecommon.core.HiveJDBCCommonDriver;
import com.amazon.hiveserver2.hivecommon.exceptions.HiveJDBCMessageKey;
import com.amazon.hiveserver2.support.ILogger;
import com.amazon.hiveserver2.support.IWarningListener;
import com.amazon.hiveserver2.support.LogUtilities;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslException;

import org.apache.thrift.transport.TSaslClientTransport;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * Opens HiveServer2 sessions over the transport that the settings choose: a binary socket, SASL
 * (PLAIN or Kerberos GSSAPI) or HTTP, each optionally over SSL.
 */
public class ZooKeeperEnabledExtendedHS2Factory implements IHiveClientFactory {
  /** The login configuration entry that gives the Kerberos credentials, unless the caller runs as a subject. */
  private static final String KERBEROS_LOGIN_ENTRY = "com.sun.security.jgss.krb5.initiate";

  /** How long to wait for ZooKeeper, in milliseconds. */
  private static final int ZOOKEEPER_TIMEOUT = 10000;

  @Override
  public IHiveClient createClient(HiveJDBCSettings a_settings, ILogger a_log, IWarningListener a_listener)
      throws ErrorException {
    if (a_settings.m_dynamicServerDiscovery) {
      // Discovery sets the host, port and possibly KrbHostFQDN in a_settings itself, so afterwards
      // they name the server that was reached.
      return discover(a_settings, a_log);
    }
    TTransport transport = openTransport(a_settings);
    return new HS2Client(a_settings, transport, a_log);
  }

  /**
   * Finds the HiveServer2 instances registered under the ZooKeeper namespace, as children whose
   * name or data holds serverUri=host:port, and connects to the first that answers, in random order.
   */
  private static IHiveClient discover(HiveJDBCSettings a_settings, ILogger a_log) throws ErrorException {
    // Each entry is host:port with an optional /namespace. For "zk1:2181/hiveserver2" and
    // "zk2:2181" the quorum is "zk1:2181,zk2:2181" and the namespace "hiveserver2". Only the first
    // namespace found counts.
    StringBuilder quorum = new StringBuilder();
    String namespace = null;
    for (String server : a_settings.m_zooKeeperServers) {
      String[] parts = server.trim().split("/", 2);
      quorum.append((quorum.length() == 0) ? "" : ",").append(parts[0]);
      namespace = (null == namespace && parts.length > 1) ? parts[1] : namespace;
    }
    List<String> uris = new ArrayList<String>();
    CountDownLatch connected = new CountDownLatch(1);
    ZooKeeper zooKeeper = null;
    try {
      // The ZooKeeper client connects in the background, so the watcher's SyncConnected event
      // gates the reads below. Without it, getChildren could run before a session exists.
      zooKeeper = new ZooKeeper(quorum.toString(), ZOOKEEPER_TIMEOUT, event -> {
        if (Watcher.Event.KeeperState.SyncConnected == event.getState()) {
          connected.countDown();
        }
      });
      if (!connected.await(ZOOKEEPER_TIMEOUT, TimeUnit.MILLISECONDS)) {
        throw new IOException("ZooKeeper " + quorum + " cannot be reached");
      }
      // With no namespace, the children of the root are read.
      String path = "/" + ((null == namespace) ? "" : namespace);
      for (String child : zooKeeper.getChildren(path, false)) {
        // Joining the child name and its data lets serverUri be found in either. The name is
        // searched first, so "serverUri=h:10000;version=1" gives "h:10000".
        String entry = child + ";" + new String(zooKeeper.getData(path + "/" + child, false, null), StandardCharsets.UTF_8);
        Matcher uri = Pattern.compile("serverUri=([^;]+)").matcher(entry);
        if (uri.find()) {
          uris.add(uri.group(1));
        }
      }
    } catch (Exception e) {
      // Any ZooKeeper failure, including the timeout, becomes the discovery error with its cause
      // kept.
      throw discoveryError(e.getMessage(), e);
    } finally {
      closeQuietly(zooKeeper);
    }
    // Random order keeps clients from all trying the same server first.
    Collections.shuffle(uris);
    // This is computed once, before the loop. The first try overwrites KrbHostFQDN, so each later
    // server still gets its own host as the Kerberos host.
    boolean hostPlaceholder = HiveCommonJDBC.FQDN_HOST_PLACEHOLDER.equals(a_settings.m_krbHostFQDN);
    for (String uri : uris) {
      // The split is at the last colon, so "h:10000" gives host "h" and port 10000.
      a_settings.m_host = uri.substring(0, uri.lastIndexOf(':'));
      a_settings.m_port = Integer.parseInt(uri.substring(uri.lastIndexOf(':') + 1));
      if (hostPlaceholder) {
        a_settings.m_krbHostFQDN = a_settings.m_host;
      }
      try {
        return new HS2Client(a_settings, openTransport(a_settings), a_log);
      } catch (ErrorException e) {
        // A server that fails is logged and the next one is tried. An empty list falls straight
        // through to the error.
        LogUtilities.logError(e, a_log);
      }
    }
    throw discoveryError("no server registered under " + namespace + " could be reached", null);
  }

  private static void closeQuietly(ZooKeeper a_zooKeeper) {
    try {
      if (null != a_zooKeeper) {
        a_zooKeeper.close();
      }
    } catch (InterruptedException e) {
      // The interrupt flag is set again so that callers can still see the interrupt.
      Thread.currentThread().interrupt();
    }
  }

  private static ErrorException discoveryError(String a_message, Exception a_cause) {
    ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createException("08001",
        HiveJDBCMessageKey.CONN_DYNAMIC_DISCOVERY_ERROR.name(), a_message);
    error.initCause(a_cause);
    return error;
  }

  private static TTransport openTransport(HiveJDBCSettings a_settings) throws ErrorException {
    try {
      SSLContext ssl = a_settings.m_enableSSL ? sslContext(a_settings) : null;
      // Host names are checked only when neither CAS_CertNamesMismatch nor AllowAllHostNames is
      // set.
      boolean checkHostName = !a_settings.m_certNamesMismatch && !a_settings.m_allowAllHostNames;
      if (TransportMode.HTTP == a_settings.m_transportMode) {
        // HTTP opens no socket here; each flush makes its own connection.
        return new HttpTransport(a_settings, ssl, checkHostName);
      }
      Socket socket = (null == ssl) ? new Socket() : ssl.getSocketFactory().createSocket();
      // m_timeout is in milliseconds and bounds both the connect and each read. By Java's rule, 0
      // means no limit.
      socket.connect(new InetSocketAddress(a_settings.m_host, a_settings.m_port), a_settings.m_timeout);
      socket.setSoTimeout(a_settings.m_timeout);
      if (null != ssl) {
        SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
        // "HTTPS" makes the handshake check the certificate against the host name, and null skips
        // that check.
        parameters.setEndpointIdentificationAlgorithm(checkHostName ? "HTTPS" : null);
        ((SSLSocket) socket).setSSLParameters(parameters);
        ((SSLSocket) socket).startHandshake();
      }
      TTransport transport = new TSocket(socket);
      // Binary mode uses the raw (possibly SSL) socket with no authentication exchange.
      if (TransportMode.SASL != a_settings.m_transportMode) {
        return transport;
      }
      if (AuthMech.SASL_KERBEROS == a_settings.m_authMech) {
        return openKerberos(a_settings, transport);
      }
      Map<String, String> properties = new HashMap<String, String>();
      // PLAIN sends the user name and password. A null password is sent as an empty one.
      TSaslClientTransport sasl = new TSaslClientTransport("PLAIN", null, null, a_settings.m_host, properties,
          callbacks -> {
            for (Callback callback : callbacks) {
              if (callback instanceof NameCallback) {
                ((NameCallback) callback).setName(a_settings.m_username);
              } else if (callback instanceof PasswordCallback) {
                ((PasswordCallback) callback).setPassword(
                    (null == a_settings.m_password) ? new char[0] : a_settings.m_password.toCharArray());
              }
            }
          }, transport);
      sasl.open();
      return sasl;
    } catch (Exception e) {
      // Every failure to connect, handshake or authenticate is reported with SQL state 08001.
      throw transportError(e);
    }
  }

  /**
   * Authenticates to the service principal KrbServiceName/KrbHostFQDN, as the caller's subject or
   * else as the one the JVM's login configuration gives.
   */
  private static TTransport openKerberos(HiveJDBCSettings a_settings, TTransport a_socket) throws Exception {
    String principal = a_settings.m_krbServiceName + "/" + a_settings.m_krbHostFQDN
        + ((null == a_settings.m_krbRealm || a_settings.m_krbRealm.isEmpty()) ? "" : "@" + a_settings.m_krbRealm);
    TSaslClientTransport sasl = new TSaslClientTransport(new GssapiSaslClient(principal), a_socket);
    Subject subject = Subject.getSubject(AccessController.getContext());
    if (null == subject) {
      LoginContext login = new LoginContext(KERBEROS_LOGIN_ENTRY);
      login.login();
      subject = login.getSubject();
    }
    // The exchange runs as the subject so that GSS finds the Kerberos credentials in it.
    Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
      sasl.open();
      return null;
    });
    return sasl;
  }

  /**
   * The client side of SASL GSSAPI (RFC 4752) for a service principal named in full, realm
   * included, which the JDK's own client cannot take. It asks for no security layer.
   */
  private static class GssapiSaslClient implements SaslClient {
    private final GSSContext m_context;
    private boolean m_complete;

    GssapiSaslClient(String a_principal) throws GSSException {
      GSSManager manager = GSSManager.getInstance();
      GSSName service = manager.createName(a_principal, new Oid("1.2.840.113554.1.2.2.1"));
      m_context = manager.createContext(service, new Oid("1.2.840.113554.1.2.2"), null, GSSContext.DEFAULT_LIFETIME);
      m_context.requestMutualAuth(true);
    }

    @Override
    public byte[] evaluateChallenge(byte[] a_challenge) throws SaslException {
      try {
        // Until the context is established, challenges are context tokens. Because
        // hasInitialResponse is true, the first call gets an empty challenge and returns the first
        // token.
        if (!m_context.isEstablished()) {
          byte[] token = m_context.initSecContext(a_challenge, 0, a_challenge.length);
          // A null token means nothing to send, and Thrift takes an empty array for that.
          return (null == token) ? new byte[0] : token;
        }
        // The server's security-layer offer is only checked by unwrap, and its contents are not
        // used.
        m_context.unwrap(a_challenge, 0, a_challenge.length, new MessageProp(0, false));
        m_complete = true;
        // The four-byte reply selects no security layer, which is why wrap and unwrap below refuse
        // to run. Only this step marks the exchange complete.
        return m_context.wrap(new byte[] {1, 0, 0, 0}, 0, 4, new MessageProp(0, false));
      } catch (GSSException e) {
        throw new SaslException(e.getMessage(), e);
      }
    }

    @Override
    public String getMechanismName() {
      return "GSSAPI";
    }

    @Override
    public boolean hasInitialResponse() {
      return true;
    }

    @Override
    public boolean isComplete() {
      return m_complete;
    }

    @Override
    public byte[] unwrap(byte[] a_incoming, int a_offset, int a_length) {
      throw new IllegalStateException("No security layer was negotiated.");
    }

    @Override
    public byte[] wrap(byte[] a_outgoing, int a_offset, int a_length) {
      throw new IllegalStateException("No security layer was negotiated.");
    }

    @Override
    public Object getNegotiatedProperty(String a_name) {
      // "auth" is the QOP with no security layer, so the transport passes data unwrapped.
      return Sasl.QOP.equals(a_name) ? "auth" : null;
    }

    @Override
    public void dispose() throws SaslException {
      try {
        m_context.dispose();
      } catch (GSSException e) {
        throw new SaslException(e.getMessage(), e);
      }
    }
  }

  /**
   * @return the SSL context of the key store and trust store settings; AllowSelfSignedCerts trusts
   *         every certificate, and no trust store means the JVM's default trust.
   */
  private static SSLContext sslContext(HiveJDBCSettings a_settings) throws Exception {
    KeyManagerFactory keys = null;
    // The key store password also unlocks the keys in it.
    if (null != a_settings.m_sslKeyStore) {
      keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(load(a_settings.m_sslKeyStore, a_settings.m_sslKeyStorePwd), password(a_settings.m_sslKeyStorePwd));
    }
    // Null trust managers make SSLContext use the JVM's default trust.
    TrustManager[] trust = null;
    if (a_settings.m_allowSelfSigned) {
      trust = new TrustManager[] {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] a_chain, String a_authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] a_chain, String a_authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[0];
        }
      }};
    } else if (null != a_settings.m_sslTrustStore) {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(load(a_settings.m_sslTrustStore, a_settings.m_sslTrustStorePwd));
      trust = factory.getTrustManagers();
    }
    SSLContext context = SSLContext.getInstance("TLS");
    context.init((null == keys) ? null : keys.getKeyManagers(), trust, null);
    return context;
  }

  private static char[] password(String a_password) {
    return (null == a_password) ? null : a_password.toCharArray();
  }

  private static KeyStore load(String a_path, String a_password) throws Exception {
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    try (InputStream in = new FileInputStream(a_path)) {
      store.load(in, password(a_password));
    }
    return store;
  }

  private static ErrorException transportError(Exception a_cause) {
    ErrorException error = HiveJDBCCommonDriver.s_HiveMessages.createException("08001",
        HiveJDBCMessageKey.CONN_CREATE_AUTHENTICATION_TRANSPORT_ERR.name(), String.valueOf(a_cause.getMessage()));
    error.initCause(a_cause);
    return error;
  }

  /**
   * Thrift over HTTP(S): each flush posts what was written to http(s)://host:port/httpPath, with the
   * user name and password as basic authentication, and the answer is read from the response.
   */
  private static class HttpTransport extends TTransport {
    private final URL m_url;
    private final String m_authorization;
    private final SSLContext m_ssl;
    private final boolean m_checkHostName;
    private final int m_timeout;
    private final ByteArrayOutputStream m_request = new ByteArrayOutputStream();
    /**
     * This starts empty, so a read before any flush ends at once.
     */
    private InputStream m_response = new ByteArrayInputStream(new byte[0]);

    HttpTransport(HiveJDBCSettings a_settings, SSLContext a_ssl, boolean a_checkHostName) throws IOException {
      // A single leading slash is dropped, so "/cliservice" and "cliservice" give the same URL.
      String path = (null == a_settings.m_httpPath) ? "" : a_settings.m_httpPath.replaceFirst("^/", "");
      m_url = new URL(((null == a_ssl) ? "http" : "https") + "://" + a_settings.m_host + ":" + a_settings.m_port + "/" + path);
      // The credentials are encoded once here and sent on every request.
      m_authorization = "Basic " + Base64.getEncoder().encodeToString(
          (a_settings.m_username + ":" + a_settings.m_password).getBytes(StandardCharsets.UTF_8));
      m_ssl = a_ssl;
      m_checkHostName = a_checkHostName;
      m_timeout = a_settings.m_timeout;
    }

    @Override
    public boolean isOpen() {
      // There is no lasting connection to open or close, so these do nothing.
      return true;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public int read(byte[] a_buffer, int a_offset, int a_length) throws TTransportException {
      try {
        int read = m_response.read(a_buffer, a_offset, a_length);
        // Reading past the body of the last response ends the transport.
        if (read < 0) {
          throw new TTransportException(TTransportException.END_OF_FILE, "The HTTP response ended.");
        }
        return read;
      } catch (IOException e) {
        throw new TTransportException(e);
      }
    }

    @Override
    public void write(byte[] a_buffer, int a_offset, int a_length) {
      // Writes only collect in memory until flush sends them.
      m_request.write(a_buffer, a_offset, a_length);
    }

    @Override
    public void flush() throws TTransportException {
      try {
        HttpURLConnection connection = (HttpURLConnection) m_url.openConnection();
        // The connection is only HTTPS when the URL is, which happens only when an SSL context was
        // given.
        if (connection instanceof HttpsURLConnection) {
          ((HttpsURLConnection) connection).setSSLSocketFactory(m_ssl.getSocketFactory());
          if (!m_checkHostName) {
            ((HttpsURLConnection) connection).setHostnameVerifier((a_host, a_session) -> true);
          }
        }
        connection.setConnectTimeout(m_timeout);
        connection.setReadTimeout(m_timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-thrift");
        connection.setRequestProperty("Authorization", m_authorization);
        try (OutputStream out = connection.getOutputStream()) {
          m_request.writeTo(out);
        }
        // The request is cleared before its status is checked, so a failed request is not sent
        // again with the next one.
        m_request.reset();
        if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
          throw new TTransportException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        // The whole body is read into memory before Thrift reads any of it.
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
          byte[] buffer = new byte[8192];
          for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            response.write(buffer, 0, read);
          }
        }
        m_response = new ByteArrayInputStream(response.toByteArray());
      } catch (IOException e) {
        throw new TTransportException(e);
      }
    }
  }
}
