/*
 * Runs the service with SPNEGO authentication against a MiniKdc and checks three requests. One
 * without credentials is challenged, one with a token from a keytab login succeeds and sets a
 * cookie, and one carrying only that cookie succeeds too. The KDC and the service share the test's
 * temporary directory, and webapp.properties is rewritten once the realm and keytab are known. The
 * service is stopped before the KDC.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.hadoop.minikdc.MiniKdc;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.junit.jupiter.api.Test;

/**
 * With Kerberos on, a request needs a SPNEGO token of the realm; Hadoop's MiniKdc is the KDC.
 */
class KerberosAuthenticationTest {

  @Test
  void requestsNeedASpnegoToken() throws Exception {
    // webapp.properties is empty for now; the real settings are written below, before the service
    // starts.
    ServiceTestSupport service = new ServiceTestSupport("", ServiceTestSupport.ANY_PORTS);
    Properties kdcConf = MiniKdc.createConf();
    MiniKdc kdc = new MiniKdc(kdcConf, service.dir.toFile());
    kdc.start();
    // The local host name is used for the service principal, the request URI and the GSS service
    // name, so all three name the same host.
    String host = InetAddress.getLocalHost().getHostName();
    File keytab = service.dir.resolve("spnego.keytab").toFile();
    // One keytab holds both the HTTP service principal and the client principal.
    kdc.createPrincipal(keytab, "HTTP/" + host, "client");
    Files.writeString(service.dir.resolve("webapp.properties"),
        "kerberos.auth.enabled=true\nconfigsvc.kerberos.authentication.type=kerberos\n"
        + "queuemanager_store_spnego_principal=HTTP/_HOST@" + kdc.getRealm() + "\n"
        + "configsvc.kerberos.spnego.keytab=" + keytab + "\n"
        + "configsvc.kerberos.namerules.auth_to_local=DEFAULT\n"
        + "configsvc.kerberos.token.valid.seconds=600\nconfigsvc.kerberos.cookie.path=/\n");
    service.app.before();
    try {
      URI uri = URI.create("http://" + host + ":" + service.app.getLocalPort() + "/namespaces");
      HttpClient client = HttpClient.newHttpClient();
      HttpResponse<String> anonymous = client.send(HttpRequest.newBuilder(uri).build(),
          HttpResponse.BodyHandlers.ofString());
      // Without an Authorization header the answer is 401 with a bare Negotiate challenge.
      assertEquals(401, anonymous.statusCode());
      assertEquals("Negotiate", anonymous.headers().firstValue("WWW-Authenticate").orElse(""));

      // The token is made inside Subject.doAs so that GSS finds the client's Kerberos credentials
      // in the logged-in Subject.
      String token = Subject.doAs(login("client@" + kdc.getRealm(), keytab),
          (PrivilegedExceptionAction<String>) () -> spnegoToken(host));
      HttpResponse<String> authenticated = client.send(HttpRequest.newBuilder(uri)
          .header("Authorization", "Negotiate " + token).build(),
          HttpResponse.BodyHandlers.ofString());
      assertEquals(200, authenticated.statusCode());
      // cookie.path=/ in webapp.properties shows up as Path=/ on the auth cookie.
      String cookie = authenticated.headers().firstValue("Set-Cookie").orElse("");
      assertTrue(cookie.contains("Path=/"), cookie);
      // Only the name=value part before the first ';' is sent back, without a token, and it is
      // accepted.
      assertEquals(200, client.send(HttpRequest.newBuilder(uri)
          .header("Cookie", cookie.substring(0, cookie.indexOf(';'))).build(),
          HttpResponse.BodyHandlers.ofString()).statusCode());
    } finally {
      // Runs in finally, so the service and the KDC stop even when an assertion fails.
      service.app.after();
      kdc.stop();
    }
  }

  /**
   * Logs in from the keytab with the JDK's Krb5LoginModule, configured in code rather than by a
   * JAAS file; doNotPrompt keeps it from asking for a password, so no callback handler is given.
   */
  private static Subject login(String principal, File keytab) throws Exception {
    Configuration jaas = new Configuration() {
      @Override
      public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
        return new AppConfigurationEntry[] {new AppConfigurationEntry(
            "com.sun.security.auth.module.Krb5LoginModule",
            AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
            Map.of("useKeyTab", "true", "keyTab", keytab.getPath(), "principal", principal,
                "storeKey", "true", "doNotPrompt", "true"))};
      }
    };
    // The name client is passed to getAppConfigurationEntry, which ignores it and returns the same
    // entry.
    LoginContext login = new LoginContext("client", new Subject(), null, jaas);
    login.login();
    return login.getSubject();
  }

  /**
   * Makes the first SPNEGO token for HTTP@host and returns it Base64-encoded for a Negotiate
   * header.
   */
  private static String spnegoToken(String host) throws Exception {
    GSSManager manager = GSSManager.getInstance();
    GSSContext context = manager.createContext(
        manager.createName("HTTP@" + host, GSSName.NT_HOSTBASED_SERVICE),
        new Oid("1.3.6.1.5.5.2"), null, GSSContext.DEFAULT_LIFETIME);
    // Empty input gives the initial token; no server reply is processed, since the context is
    // disposed at once.
    byte[] token = context.initSecContext(new byte[0], 0, 0);
    context.dispose();
    return Base64.getEncoder().encodeToString(token);
  }
}
