/*
 * Checks that the application starts and accepts an unauthenticated create when its
 * webapp.properties cannot be found, so Kerberos stays off without that file.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Without a webapp.properties file, the service starts with its conf.yml settings alone.
 */
class MissingWebappPropertiesTest {

  @Test
  void startsWithoutWebappProperties() throws Exception {
    // No file named absent exists in the temporary directory, so the empty webapp.properties
    // written there is never read.
    ServiceTestSupport service = new ServiceTestSupport("", "security.webappPropFileName=absent",
        ServiceTestSupport.ANY_PORTS[0], ServiceTestSupport.ANY_PORTS[1]);
    service.app.before();
    try {
      assertEquals(201, ServiceTestSupport.send(service.app.getLocalPort(), "POST", "/namespaces",
          "{\"namespaces\":{\"name\":\"ops\"}}").status());
    } finally {
      service.app.after();
    }
  }
}
