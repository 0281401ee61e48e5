/*
 * Checks that one H2 database placed by config_service_db_loc survives being given a password. A
 * first server creates data without one, a server started twice with dbConfig.password still
 * serves that data, and a server with a different password fails to start.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.dropwizard.testing.DropwizardTestSupport;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A dbConfig password is set on the database at config_service_db_loc, which then serves the data
 * it held without one, is used on later starts, and a wrong one stops the start.
 */
class DbPasswordTest {

  @Test
  void passwordIsSetOnDbLocationThenRequired() throws Exception {
    // The database location is one fresh temporary directory shared by all three servers below,
    // although each server has its own temporary directory.
    String webappProperties = "kerberos.auth.enabled=false\nconfig_service_db_loc="
        + Files.createTempDirectory("store").resolve("cfg") + "\n";
    ServiceTestSupport open = new ServiceTestSupport(webappProperties,
        ServiceTestSupport.ANY_PORTS);
    open.app.before();
    assertEquals(201, ServiceTestSupport.send(open.app.getLocalPort(), "POST", "/namespaces",
        "{\"namespaces\":{\"name\":\"kept\"}}").status());
    open.app.after();

    // ANY_PORTS is passed element by element because the constructor takes all override strings as
    // one varargs list.
    DropwizardTestSupport<?> withPassword = new ServiceTestSupport(webappProperties,
        "dbConfig.password=s3cret", ServiceTestSupport.ANY_PORTS[0],
        ServiceTestSupport.ANY_PORTS[1]).app;
    // The second start checks that the password set by the first start is accepted.
    for (int start = 0; start < 2; start++) {
      withPassword.before();
      assertEquals(200, ServiceTestSupport.send(withPassword.getLocalPort(), "GET",
          "/namespaces/kept", null).status());
      withPassword.after();
    }

    DropwizardTestSupport<?> wrong = new ServiceTestSupport(webappProperties,
        "dbConfig.password=wrong", ServiceTestSupport.ANY_PORTS[0],
        ServiceTestSupport.ANY_PORTS[1]).app;
    // before() throws, and messages gathers the causes so the expected text can be found.
    Exception e = assertThrows(Exception.class, wrong::before);
    assertTrue(ServiceTestSupport.messages(e).contains("Admin password update failed"));
  }
}
