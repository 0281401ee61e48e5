/*
 * Builds the settings of Hadoop's AuthenticationFilter from the WebappProperties singleton instead
 * of the filter's init parameters. The settings are the auth type, the SPNEGO principal for this
 * host, the keytab, the name rules and the token validity, plus the cookie domain and path when
 * they are configured. configPrefix and filterConfig are not read.
 */
package com.wellerix.configservice.api.filter;

import com.wellerix.configservice.utils.Constants;
import com.wellerix.configservice.utils.WebappProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.apache.hadoop.security.SecureClientLogin;
import org.apache.hadoop.security.authentication.server.AuthenticationFilter;
import org.apache.hadoop.security.authentication.server.KerberosAuthenticationHandler;

/**
 * SPNEGO authentication of every request, configured from webapp.properties.
 */
public class ConfigSvcKerberosAuthenticationFilter extends AuthenticationFilter {

  @Override
  protected Properties getConfiguration(String configPrefix, FilterConfig filterConfig)
      throws ServletException {
    Map<String, String> webAppProps = WebappProperties.getInstance().getProperties();
    // Properties is a Hashtable and rejects null values. Each key put here without a check must
    // therefore be set in webapp.properties, or this method throws NullPointerException.
    Properties config = new Properties();
    config.put(AUTH_TYPE, webAppProps.get(Constants.CONFIGSVC_KERBEROS_AUTH_TYPE));
    // Resolving the local host name or the principal can throw IOException. It is rethrown as
    // ServletException, so the filter fails to start.
    try {
      // "_HOST" in the principal stands for this host's name.
      config.put(KerberosAuthenticationHandler.PRINCIPAL, SecureClientLogin.getPrincipal(
          webAppProps.get(Constants.CONFIGSVC_KERBEROS_SPNEGO_PRINCIPAL),
          InetAddress.getLocalHost().getHostName()));
    } catch (IOException e) {
      throw new ServletException("Unable to read the SPNEGO principal", e);
    }
    config.put(KerberosAuthenticationHandler.KEYTAB,
        webAppProps.get(Constants.CONFIGSVC_KERBEROS_SPNEGO_KEYTAB));
    config.put(KerberosAuthenticationHandler.NAME_RULES,
        webAppProps.get(Constants.CONFIGSVC_KERBEROS_NAME_RULES_AUTH_TO_LOCAL));
    config.put(AUTH_TOKEN_VALIDITY, webAppProps.get(Constants.CONFIGSVC_KERBEROS_TOKEN_VALID_SECS));
    // Cookie domain and path are optional. Without them the keys stay unset and
    // AuthenticationFilter uses its own defaults.
    if (webAppProps.get(Constants.CONFIGSVC_KERBEROS_COOKIE_DOMAIN) != null) {
      config.put(COOKIE_DOMAIN, webAppProps.get(Constants.CONFIGSVC_KERBEROS_COOKIE_DOMAIN));
    }
    if (webAppProps.get(Constants.CONFIGSVC_KERBEROS_COOKIE_PATH) != null) {
      config.put(COOKIE_PATH, webAppProps.get(Constants.CONFIGSVC_KERBEROS_COOKIE_PATH));
    }
    return config;
  }
}
