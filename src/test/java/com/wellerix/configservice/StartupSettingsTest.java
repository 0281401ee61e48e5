/*
 * Starts one service whose admin port comes from a system property through conf.yml's templating.
 * Its application port, idle timeout and database location come from webapp.properties. The tests
 * check that both ports answer, that the database file lands where it was set, and that its data
 * survives a restart.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * conf.yml's template variables and webapp.properties' overrides, seen from outside.
 */
class StartupSettingsTest {

  private static ServiceTestSupport service;
  private static int adminPort;
  private static int applicationPort;

  @BeforeAll
  static void start() throws Exception {
    adminPort = ServiceTestSupport.freePort();
    applicationPort = ServiceTestSupport.freePort();
    // Set before the application starts, since conf.yml is templated when it is read.
    System.setProperty("CONFIG_SERVICE_ADMIN_PORT", String.valueOf(adminPort));
    // No port overrides, so both ports come from these settings. A comment line, a blank line and
    // a trailing comment after the port value are included, and the port check shows that they are
    // tolerated.
    service = new ServiceTestSupport("# settings\n\nkerberos.auth.enabled=false\n"
        + "config_service_application_connector_port=" + applicationPort + " # moved\n"
        + "config_service_idle_timeout=45\n");
    // Appended after construction because the location needs service.dir.
    Files.writeString(service.dir.resolve("webapp.properties"), "config_service_db_loc="
        + service.dir.resolve("moved/cs") + "\n", StandardOpenOption.APPEND);
    service.app.before();
  }

  @AfterAll
  static void stop() {
    service.app.after();
  }

  @Test
  void templateVariableSetsAdminPort() throws Exception {
    assertEquals(200, ServiceTestSupport.send(adminPort, "GET", "/healthcheck", null).status());
  }

  @Test
  void webappPropertiesMoveApplicationPort() throws Exception {
    assertEquals(applicationPort, service.app.getLocalPort());
    assertEquals(200, ServiceTestSupport.send(applicationPort, "GET", "/namespaces", null).status());
  }

  @Test
  void databaseLocationHoldsDataAcrossRestart() throws Exception {
    assertEquals(201, ServiceTestSupport.send(applicationPort, "POST", "/namespaces",
        "{\"namespaces\":{\"name\":\"kept\"}}").status());
    // H2 keeps the database in a file named after the location plus .mv.db.
    assertTrue(Files.exists(service.dir.resolve("moved/cs.mv.db")));
    // Restarts with the same settings; the namespace made before the restart is still there.
    service.app.after();
    service.app.before();
    assertEquals(200, ServiceTestSupport.send(applicationPort, "GET", "/namespaces/kept", null)
        .status());
  }
}
