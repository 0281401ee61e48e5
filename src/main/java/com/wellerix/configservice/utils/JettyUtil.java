/*
 * Overrides Dropwizard Jetty connector and admin thread settings with values from the webapp
 * properties file. setJettyProperties gets the WebappProperties singleton, takes the first
 * application and first admin HttpConnectorFactory from the DefaultServerFactory, and applies each
 * property that is present, parsing the string and wrapping sizes and timeouts in DataSize or
 * Duration. Absent keys leave the existing Dropwizard values untouched. All changes are made in
 * place on the factories inside conf, and the same conf object is returned.
 */
package com.wellerix.configservice.utils;

import com.wellerix.configservice.ConfigServiceApplication;
import com.wellerix.configservice.config.Config;

import io.dropwizard.jetty.ConnectorFactory;
import io.dropwizard.jetty.HttpConnectorFactory;
import io.dropwizard.server.DefaultServerFactory;
import io.dropwizard.util.DataSize;
import io.dropwizard.util.Duration;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JettyUtil {

  /**
   * Logs under the ConfigServiceApplication logger name, so these messages appear with the
   * application's log category rather than JettyUtil's.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ConfigServiceApplication.class);
  /**
   * Overwritten on every call with the singleton; it holds no state of its own between calls.
   */
  private static WebappProperties webAppPropsInstance;

  /**
   * Method that sets/ overrides default jetty properties if provided in the webapp properties file.
   * @param conf an object of type Config.
   * @return an object of type Config.
   */
  public static Config setJettyProperties(Config conf) {

    /* Read the webapp properties. */
    webAppPropsInstance = WebappProperties.getInstance();
    // getProperties() is empty when the properties file was not found, so nothing is overridden.
    Map<String, String> webAppProperties = webAppPropsInstance.getProperties();

    // A server factory of any other type, such as the simple server, throws ClassCastException
    // here.
    DefaultServerFactory serverFactory = (DefaultServerFactory) conf.getServerFactory();
    List<ConnectorFactory> applicationConnectors = serverFactory.getApplicationConnectors();
    List<ConnectorFactory> adminConnectors = serverFactory.getAdminConnectors();

    HttpConnectorFactory applicationConnector = null;
    HttpConnectorFactory adminConnector = null;

    // Overrides happen only when both connector lists are non-empty; if either is empty, conf
    // comes back unchanged, including application-only settings such as header sizes.
    if (applicationConnectors.size() > 0) {
      // Only the first connector of each list is changed; any further connectors keep their
      // configured values.
      applicationConnector = (HttpConnectorFactory) applicationConnectors.get(0);

      if (adminConnectors.size() > 0) {
        adminConnector = (HttpConnectorFactory) adminConnectors.get(0);

        String applicationPort = webAppProperties.get(Constants.CONFIGSVC_APPLICATION_CONNECTOR_PORT);
        String adminPort = webAppProperties.get(Constants.CONFIGSVC_ADMIN_CONNECTOR_PORT);

        if (applicationPort != null) {
          // Set application port.
          LOG.info("Setting the application port received from user. The application port is : " + applicationPort + " .");
          // A value such as "80a" throws NumberFormatException out of this method, and settings
          // applied before it stay applied.
          applicationConnector.setPort(Integer.parseInt(applicationPort));
        }

        if (adminPort != null) {
          // Set admin port.
          LOG.info("Setting the admin port received from user. The admin port is : " + adminPort + " .");
          adminConnector.setPort(Integer.parseInt(adminPort));
        }

        String maxRequestHeaderSize = webAppProperties.get(Constants.CONFIGSVC_MAX_REQUEST_HEADER_SIZE);
        if (maxRequestHeaderSize != null) {
          // Set maxRequestHeaderSize.
          LOG.info("Setting HTTP maximum request header size. The size is : " + maxRequestHeaderSize + " KiB.");
          // DataSize.kilobytes counts 1000-byte units, so "8" gives 8000 bytes, whereas the
          // kibibytes calls below use 1024, so "8" there gives 8192 bytes.
          applicationConnector.setMaxRequestHeaderSize(DataSize.kilobytes(Long.parseLong(maxRequestHeaderSize)));
        }

        String maxResponseHeaderSize = webAppProperties.get(Constants.CONFIGSVC_MAX_RESPONSE_HEADER_SIZE);
        if (maxResponseHeaderSize != null) {
          // Set maxResponseHeaderSize.
          LOG.info("Setting HTTP maximum response header size. The size is : " + maxResponseHeaderSize + " KiB.");
          applicationConnector.setMaxResponseHeaderSize(DataSize.kilobytes(Long.parseLong(maxResponseHeaderSize)));
        }

        String idleTimeout = webAppProperties.get(Constants.CONFIGSVC_IDLE_TIMEOUT);
        if (idleTimeout != null) {
          // Set idleTimeout.
          LOG.info("Setting the idle timeout. The time is : " + idleTimeout + " in seconds.");
          // For example, "30" becomes a 30-second idle timeout.
          applicationConnector.setIdleTimeout(Duration.seconds(Long.parseLong(idleTimeout)));
        }

        String maxBufferPoolSize = webAppProperties.get(Constants.CONFIGSVC_MAX_BUFFER_POOL_SIZE);
        if (maxBufferPoolSize != null) {
          // Set maxBufferPoolSize.
          LOG.info("Setting the max buffer pool size. The pool size is : " + maxBufferPoolSize + " in kibibytes.");
          applicationConnector.setMaxBufferPoolSize(DataSize.kibibytes(Long.parseLong(maxBufferPoolSize)));
        }

        String outputBufferSize = webAppProperties.get(Constants.CONFIGSVC_OUTPUT_BUFFER_SIZE);
        if (outputBufferSize != null) {
          // Set output buffer size.
          LOG.info("Setting the output buffer size. The output buffer size is : " + outputBufferSize + " in kibibytes.");
          applicationConnector.setOutputBufferSize(DataSize.kibibytes(Long.parseLong(outputBufferSize)));
        }

        String headerCacheSize = webAppProperties.get(Constants.CONFIGSVC_HEADER_CACHE_SIZE);
        if (headerCacheSize != null) {
          // Set headerCacheSize.
          LOG.info("Setting the header cache size. The header cache size is : " + headerCacheSize + " in bytes.");
          // The header cache size is taken as raw bytes, so "512" means 512 bytes.
          applicationConnector.setHeaderCacheSize(DataSize.bytes(Long.parseLong(headerCacheSize)));
        }

        String inputBufferSize = webAppProperties.get(Constants.CONFIGSVC_INPUT_BUFFER_SIZE);
        if (inputBufferSize != null) {
          // Set inputBufferSize.
          LOG.info("Setting the input buffer size. The input buffer size is : " + inputBufferSize + " in kibibytes.");
          applicationConnector.setInputBufferSize(DataSize.kibibytes(Long.parseLong(inputBufferSize)));
        }

        String minBufferPoolSize = webAppProperties.get(Constants.CONFIGSVC_MINIMUM_BUFFER_POOL_SIZE);
        if (minBufferPoolSize != null) {
          // Set minBufferPoolSize.
          LOG.info("Setting the minimum buffer pool size. The minimum buffer pool size is : " + minBufferPoolSize + " in bytes.");
          // Also in raw bytes, unlike the max buffer pool size, which is in kibibytes.
          applicationConnector.setMinBufferPoolSize(DataSize.bytes(Long.parseLong(minBufferPoolSize)));
        }

        String adminMinThreads = webAppProperties.get(Constants.CONFIGSVC_ADMIN_MIN_THREADS);
        if (adminMinThreads != null) {
          // Set adminMinThreads.
          LOG.info("Setting the admin minimum threads. The admin minimum threads is : " + adminMinThreads + " .");
          // Admin thread counts go on the server factory, not a connector; minimum and maximum are
          // set independently, with no check here that min does not exceed max.
          serverFactory.setAdminMinThreads(Integer.parseInt(adminMinThreads));
        }

        String adminMaxThreads = webAppProperties.get(Constants.CONFIGSVC_ADMIN_MAX_THREADS);
        if (adminMaxThreads != null) {
          // Set adminMaxThreads.
          LOG.info("Setting the admin maximum threads. The admin maximum threads is : " + adminMaxThreads + " .");
          serverFactory.setAdminMaxThreads(Integer.parseInt(adminMaxThreads));
        }
        return conf;
      }
    }
    // Reached only when a connector list is empty, returning conf unmodified.
    return conf;
  }
}
