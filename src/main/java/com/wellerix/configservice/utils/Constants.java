/*
 * Holds the property keys, default values and size limits that the config service utilities share.
 * The string keys are looked up in the map that WebappProperties reads from the webapp properties
 * file: the Kerberos keys by hasRequiredKerberosProperties and the Jetty keys by
 * JettyUtil.setJettyProperties. The integer limits are the bounds that Utils checks resource
 * messages and names against.
 */
package com.wellerix.configservice.utils;

public final class Constants {

  /*---------------------------------------------------
   * Kerberos related constants
  ---------------------------------------------------*/

  public static final String CONFIGSVC_KERBEROS_AUTH_ENABLED = "kerberos.auth.enabled";
  /**
   * WebappProperties.requiredPropertyKeys holds this key plus the enabled flag, name rules,
   * principal, keytab and token validity. The cookie keys are not in that list.
   */
  public static final String CONFIGSVC_KERBEROS_AUTH_TYPE = "configsvc.kerberos.authentication.type";
  /**
   * Written into the properties map by hasRequiredKerberosProperties when Kerberos is enabled but
   * no authentication type key is present.
   */
  public static final String CONFIGSVC_KERBEROS_AUTH_TYPE_DEFAULT_VALUE = "kerberos";
  public static final String CONFIGSVC_KERBEROS_NAME_RULES_AUTH_TO_LOCAL = "configsvc.kerberos.namerules.auth_to_local";
  /**
   * Unlike its neighbours, this key has no configsvc prefix, so the properties file must use
   * exactly this spelling for the principal.
   */
  public static final String CONFIGSVC_KERBEROS_SPNEGO_PRINCIPAL = "queuemanager_store_spnego_principal";
  public static final String CONFIGSVC_KERBEROS_SPNEGO_KEYTAB = "configsvc.kerberos.spnego.keytab";
  public static final String CONFIGSVC_KERBEROS_COOKIE_DOMAIN = "configsvc.kerberos.cookie.domain";
  public static final String CONFIGSVC_KERBEROS_COOKIE_PATH = "configsvc.kerberos.cookie.path";
  public static final String CONFIGSVC_KERBEROS_TOKEN_VALID_SECS = "configsvc.kerberos.token.valid.seconds";
  /**
   * Kept as a String because it is put directly into the String-to-String properties map; 36000
   * seconds is 10 hours.
   */
  public static final String CONFIGSVC_KERBEROS_TOKEN_VALID_SECS_DEFAULT_VAL = "36000";
  public static final String CONFIGSVC_CONFIGDB_LOCATION = "config_service_db_loc";

  /* ---------------------------------------------------
   * Jetty configuration related constants.
  ----------------------------------------------------*/

  public static final String CONFIGSVC_ADMIN_CONNECTOR_PORT = "config_service_admin_connector_port";
  /**
   * The Jetty keys below are read by JettyUtil; sizes are interpreted as kilobytes for header
   * sizes, kibibytes for the max buffer pool, output and input buffers, bytes for the header cache
   * and min buffer pool, and seconds for the idle timeout.
   */
  public static final String CONFIGSVC_APPLICATION_CONNECTOR_PORT = "config_service_application_connector_port";
  public static final String CONFIGSVC_MAX_REQUEST_HEADER_SIZE = "config_service_max_request_header_size";
  public static final String CONFIGSVC_MAX_RESPONSE_HEADER_SIZE = "config_service_max_response_header_size";
  public static final String CONFIGSVC_IDLE_TIMEOUT = "config_service_idle_timeout";
  /**
   * The key text is config_service_max_buffer_size, which is what must appear in the file, not the
   * constant's name.
   */
  public static final String CONFIGSVC_MAX_BUFFER_POOL_SIZE = "config_service_max_buffer_size";
  public static final String CONFIGSVC_OUTPUT_BUFFER_SIZE = "config_service_output_buffer_size";
  public static final String CONFIGSVC_HEADER_CACHE_SIZE = "config_service_header_cache_size";
  public static final String CONFIGSVC_INPUT_BUFFER_SIZE = "config_service_input_buffer_size";
  public static final String CONFIGSVC_MINIMUM_BUFFER_POOL_SIZE = "config_service_min_buffer_pool_size";
  public static final String CONFIGSVC_ADMIN_MIN_THREADS = "config_service_admin_min_threads";
  public static final String CONFIGSVC_ADMIN_MAX_THREADS = "config_service_admin_max_threads";

  /* ---------------------------------------------------
   * Operation related constants.
  ----------------------------------------------------*/

  public static final String OP_TYPE_CREATE = "CREATE";
  public static final String OP_TYPE_UPDATE = "UPDATE";
  public static final String OP_TYPE_GET = "GET";
  public static final String OP_TYPE_DELETE = "DELETE";

  /* ---------------------------------------------------
   * Field related constants.
  -----------------------------------------------------*/

  public static final int CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE = 256;
  /**
   * Together with the maximum, name lengths 1 to 64 pass verifyResNameLength; 0 and 65 fail.
   */
  public static final int CONFIGSVC_RESOURCE_NAME_MIN_SIZE = 1;
  public static final int CONFIGSVC_RESOURCE_NAME_MAX_SIZE = 64;


  /*---------------------------------------------------
   * Operating system related constants.
  ---------------------------------------------------*/

  /**
   * Enum representing the various operating systems.
   */
  public enum OPERATING_SYSTEM {
    Windows,
    Mac,
    RedHat,
    Debian,
    Ubuntu,
    Fedora,
    CentOS,
    Unsupported
  }
}
