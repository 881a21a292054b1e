// Stand-in for the server side of the SASL PLAIN mechanism, which the JDK does not provide.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.sasl.SaslException;
import javax.security.sasl.SaslServer;
import javax.security.sasl.SaslServerFactory;

/**
 * Stand-in for the server side of SASL PLAIN (RFC 4616), which the JDK does not have: accepts the
 * user the stand-in server was started with, and its password where it was given one.
 */
public class PlainSaslServer implements SaslServer {
  private static String s_user;
  private static String s_password;
  private String m_authorizationId;

  /** Registers the mechanism for the given user and password; a null password accepts any. */
  public static synchronized void register(String a_user, String a_password) {
    s_user = a_user;
    s_password = a_password;
    if (null == Security.getProvider("StandInPlain")) {
      Provider provider = new Provider("StandInPlain", 1.0, "SASL PLAIN server of the stand-ins") {
        private static final long serialVersionUID = 1L;
      };
      provider.put("SaslServerFactory.PLAIN", Factory.class.getName());
      Security.addProvider(provider);
    }
  }

  /** Makes PLAIN servers for the JDK's SASL lookup. */
  public static class Factory implements SaslServerFactory {
    @Override
    public SaslServer createSaslServer(String a_mechanism, String a_protocol, String a_serverName,
        Map<String, ?> a_properties, CallbackHandler a_handler) {
      return "PLAIN".equals(a_mechanism) ? new PlainSaslServer() : null;
    }

    @Override
    public String[] getMechanismNames(Map<String, ?> a_properties) {
      return new String[] {"PLAIN"};
    }
  }

  @Override
  public byte[] evaluateResponse(byte[] a_response) throws SaslException {
    String[] parts = new String(a_response, StandardCharsets.UTF_8).split("\0", -1);
    if (parts.length != 3 || !parts[1].equals(s_user) || (null != s_password && !parts[2].equals(s_password))) {
      throw new SaslException("Error validating the login: wrong user name or password");
    }
    // The authorization identity the client asks for is ignored; the login name always stands in
    // for it.
    m_authorizationId = parts[1];
    return null;
  }

  @Override
  public String getMechanismName() {
    return "PLAIN";
  }

  @Override
  public boolean isComplete() {
    return null != m_authorizationId;
  }

  @Override
  public String getAuthorizationID() {
    // Null before a login, where the SaslServer contract throws IllegalStateException.
    return m_authorizationId;
  }

  @Override
  public byte[] unwrap(byte[] a_incoming, int a_offset, int a_length) {
    throw new IllegalStateException("PLAIN has no security layer");
  }

  @Override
  public byte[] wrap(byte[] a_outgoing, int a_offset, int a_length) {
    throw new IllegalStateException("PLAIN has no security layer");
  }

  @Override
  public Object getNegotiatedProperty(String a_name) {
    return null;
  }

  @Override
  public void dispose() {
  }
}
