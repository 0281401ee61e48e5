/*
 * Checks that a non-numeric Jetty port in webapp.properties makes the application fail to start,
 * with NumberFormatException among the exception's causes.
 */
package com.wellerix.configservice;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A webapp.properties Jetty setting that is not a number stops the start.
 */
class JettySettingsTest {

  @Test
  void nonNumericSettingStopsTheStart() throws Exception {
    ServiceTestSupport service = new ServiceTestSupport(
        "kerberos.auth.enabled=false\nconfig_service_admin_connector_port=abc\n",
        ServiceTestSupport.ANY_PORTS);
    // messages joins every cause, so the exception class name can be matched.
    Exception e = assertThrows(Exception.class, service.app::before);
    assertTrue(ServiceTestSupport.messages(e).contains("NumberFormatException"));
  }
}
