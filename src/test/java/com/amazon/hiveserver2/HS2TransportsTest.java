package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HiveServer2StandIn;

class HS2TransportsTest {
  @TempDir
  static Path s_folder;
  private static String s_trustStore;
  private static SSLContext s_ssl;

  /** Makes a self-signed key store for the servers and a trust store with its certificate. */
  @BeforeAll
  static void makeKeyStores() throws Exception {
    LicensedDriver.install();
    String keyStore = s_folder.resolve("server.jks").toString();
    s_trustStore = s_folder.resolve("trust.jks").toString();
    String certificate = s_folder.resolve("server.crt").toString();
    keytool("-genkeypair", "-keystore", keyStore, "-storepass", "changeit", "-alias", "hs2", "-keyalg", "RSA",
        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2");
    keytool("-exportcert", "-keystore", keyStore, "-storepass", "changeit", "-alias", "hs2", "-file", certificate);
    keytool("-importcert", "-noprompt", "-keystore", s_trustStore, "-storepass", "changeit", "-alias", "hs2", "-file", certificate);
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(keyStore)) {
      store.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store, "changeit".toCharArray());
    s_ssl = SSLContext.getInstance("TLS");
    s_ssl.init(keys.getKeyManagers(), null, null);
  }

  private static void keytool(String... a_args) throws Exception {
    String[] command = new String[a_args.length + 1];
    command[0] = System.getProperty("java.home") + "/bin/keytool";
    System.arraycopy(a_args, 0, command, 1, a_args.length);
    assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
  }

  private static HiveServer2StandIn server(SSLContext a_ssl, String a_user, String a_password, String a_httpPath)
      throws Exception {
    HiveServer2StandIn.Options options = new HiveServer2StandIn.Options();
    options.m_ssl = a_ssl;
    options.m_user = a_user;
    options.m_password = a_password;
    options.m_httpPath = a_httpPath;
    return new HiveServer2StandIn("1.2.1", 0, options);
  }

  /** Connects, runs select 1, and answers what the server says the given setting is. */
  private static String selectOne(HiveServer2StandIn a_server, String a_settings) throws SQLException {
    try (Connection connection = DriverManager.getConnection("jdbc:hive2://localhost:" + a_server.getPort() + "/default;" + a_settings)) {
      ResultSet rs = connection.createStatement().executeQuery("select 1");
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
      rs = connection.createStatement().executeQuery("set hive.server2.proxy.user");
      rs.next();
      return rs.getString(1);
    }
  }

  private static void assertRefused(HiveServer2StandIn a_server, String a_settings, String a_message) {
    SQLException error = assertThrows(SQLException.class, () -> selectOne(a_server, a_settings));
    assertTrue(error.getMessage().contains(a_message), error.getMessage());
  }

  @Test
  void saslPlainSendsTheUserAndPassword() throws Exception {
    try (HiveServer2StandIn server = server(null, "alice", null, null)) {
      assertEquals("hive.server2.proxy.user=bob", selectOne(server, "AuthMech=2;UID=alice;DelegationUID=bob"));
    }
    try (HiveServer2StandIn server = server(null, "alice", "secret", null)) {
      selectOne(server, "AuthMech=3;UID=alice;PWD=secret");
      assertRefused(server, "AuthMech=3;UID=alice;PWD=wrong", "Could not open the transport");
    }
  }

  @Test
  void httpSendsBasicAuthenticationOnThePath() throws Exception {
    try (HiveServer2StandIn server = server(null, "alice", "secret", "cliservice")) {
      selectOne(server, "transportMode=http;httpPath=cliservice;AuthMech=3;UID=alice;PWD=secret");
      assertRefused(server, "transportMode=http;httpPath=cliservice;AuthMech=3;UID=alice;PWD=wrong", "HTTP 401");
    }
    try (HiveServer2StandIn server = server(s_ssl, "alice", "secret", "cliservice")) {
      selectOne(server, "transportMode=http;httpPath=cliservice;ssl=1;AllowSelfSignedCerts=1;UID=alice;PWD=secret");
    }
  }

  @Test
  void sslTrustsTheTrustStoreOrSelfSignedCertificatesOnRequest() throws Exception {
    try (HiveServer2StandIn server = server(s_ssl, null, null, null)) {
      selectOne(server, "AuthMech=0;ssl=1;SSLTrustStore=" + s_trustStore + ";SSLTrustStorePwd=changeit");
      selectOne(server, "AuthMech=5;AllowSelfSignedCerts=1");
      assertRefused(server, "AuthMech=0;ssl=1", "Could not open the transport");
    }
    try (HiveServer2StandIn server = server(s_ssl, "alice", "secret", null)) {
      selectOne(server, "AuthMech=4;UID=alice;PWD=secret;SSLTrustStore=" + s_trustStore + ";SSLTrustStorePwd=changeit");
    }
  }

  @Test
  void socketTimeOutIsTheReadTimeout() throws Exception {
    try (HiveServer2StandIn server = new HiveServer2StandIn("0.12.0", 0);
         Connection connection = DriverManager.getConnection("jdbc:hive2://localhost:" + server.getPort()
             + "/default;AuthMech=0;SocketTimeOut=1")) {
      SQLException error = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("select sleep(3000)"));
      assertTrue(error.getMessage().contains("timed out"), error.getMessage());
    }
  }

  @Test
  void kerberosAuthenticatesAgainstTheKdc() throws Exception {
    File folder = s_folder.resolve("kdc").toFile();
    folder.mkdirs();
    SimpleKdcServer kdc = new SimpleKdcServer();
    kdc.setWorkDir(folder);
    kdc.setKdcHost("localhost");
    kdc.setKdcRealm("EXAMPLE.COM");
    kdc.setAllowUdp(false);
    try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
      kdc.setKdcTcpPort(free.getLocalPort());
    }
    kdc.init();
    kdc.start();
    Configuration previous = Configuration.getConfiguration();
    try {
      System.setProperty("java.security.krb5.conf", new File(folder, "krb5.conf").getPath());
      File keytab = new File(folder, "test.keytab");
      kdc.createAndExportPrincipals(keytab, "hive/localhost", "alice");
      Configuration.setConfiguration(new Configuration() {
        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String a_name) {
          boolean server = a_name.equals("server");
          Map<String, String> options = new HashMap<String, String>();
          options.put("useKeyTab", "true");
          options.put("keyTab", keytab.getPath());
          options.put("principal", server ? "hive/localhost@EXAMPLE.COM" : "alice@EXAMPLE.COM");
          options.put("storeKey", "true");
          options.put("doNotPrompt", "true");
          options.put("refreshKrb5Config", "true");
          options.put("isInitiator", server ? "false" : "true");
          return new AppConfigurationEntry[] {new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
              AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)};
        }
      });
      LoginContext login = new LoginContext("server");
      login.login();
      HiveServer2StandIn.Options options = new HiveServer2StandIn.Options();
      options.m_kerberos = login.getSubject();
      try (HiveServer2StandIn server = new HiveServer2StandIn("1.2.1", 0, options)) {
        selectOne(server, "AuthMech=1;KrbRealm=EXAMPLE.COM;KrbHostFQDN=_HOST;KrbServiceName=hive");
      }
    } finally {
      Configuration.setConfiguration(previous);
      kdc.stop();
    }
  }
}
