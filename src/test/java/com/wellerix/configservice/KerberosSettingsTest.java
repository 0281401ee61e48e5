/*
 * Checks that turning Kerberos on without its principal, keytab and other keys keeps the
 * application from starting, with the server's refusal message among the exception causes.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Kerberos turned on with its keys incomplete stops the start.
 */
class KerberosSettingsTest {

  @Test
  void incompleteKerberosKeysStopTheStart() throws Exception {
    ServiceTestSupport service = new ServiceTestSupport(
        "kerberos.auth.enabled=true\nconfigsvc.kerberos.authentication.type=kerberos\n",
        ServiceTestSupport.ANY_PORTS);
    Exception e = assertThrows(Exception.class, service.app::before);
    assertTrue(ServiceTestSupport.messages(e).contains("Bailing on starting server"));
  }
}
