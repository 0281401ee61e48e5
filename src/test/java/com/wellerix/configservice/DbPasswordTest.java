package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dropwizard.testing.DropwizardTestSupport;

import org.junit.jupiter.api.Test;

/**
 * A dbConfig password is set on a new database, used on later starts, and a wrong one stops the
 * start.
 */
class DbPasswordTest {

  @Test
  void passwordIsSetThenRequired() throws Exception {
    ServiceTestSupport service = new ServiceTestSupport("kerberos.auth.enabled=false\n",
        "dbConfig.password=s3cret", ServiceTestSupport.ANY_PORTS[0],
        ServiceTestSupport.ANY_PORTS[1]);
    service.app.before();
    assertEquals(201, ServiceTestSupport.send(service.app.getLocalPort(), "POST", "/namespaces",
        "{\"namespaces\":{\"name\":\"kept\"}}").status());
    service.app.after();
    service.app.before();
    assertEquals(200, ServiceTestSupport.send(service.app.getLocalPort(), "GET",
        "/namespaces/kept", null).status());
    service.app.after();

    DropwizardTestSupport<?> wrong = new ServiceTestSupport("kerberos.auth.enabled=false\n",
        "dbConfig.url=jdbc:h2:" + service.dir.resolve("db"), "dbConfig.password=wrong",
        ServiceTestSupport.ANY_PORTS[0], ServiceTestSupport.ANY_PORTS[1]).app;
    Exception e = assertThrows(Exception.class, wrong::before);
    assertTrue(ServiceTestSupport.messages(e).contains("Admin password update failed"));
  }
}
