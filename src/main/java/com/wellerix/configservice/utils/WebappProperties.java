package com.wellerix.configservice.utils;

import com.wellerix.configservice.config.Config;
import com.wellerix.configservice.config.SecurityConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a singleton class which represents the webapp properties file that was passed in by the user.
 */
public class WebappProperties  {
  /* Kerberos related properties' keys. */
  private static final List<String> requiredPropertyKeys = new ArrayList<String>() {
    {
      // The order of this list decides which absent or empty key is logged, because the check
      // stops at the first failure.
      add(Constants.CONFIGSVC_KERBEROS_AUTH_ENABLED);
      add(Constants.CONFIGSVC_KERBEROS_AUTH_TYPE);
      add(Constants.CONFIGSVC_KERBEROS_NAME_RULES_AUTH_TO_LOCAL);
      add(Constants.CONFIGSVC_KERBEROS_SPNEGO_PRINCIPAL);
      add(Constants.CONFIGSVC_KERBEROS_SPNEGO_KEYTAB);
      add(Constants.CONFIGSVC_KERBEROS_TOKEN_VALID_SECS);
    }
  };

  private static final Logger LOG = LoggerFactory.getLogger(WebappProperties.class);
  /**
   * Created once per process, and set only after its properties are read.
   */
  private static volatile WebappProperties instance = null;
  private Map<String, String> properties;

  private WebappProperties() {
  }

 /**
   * A default construct or method that follows the singleton model.
   * @return an object of the WebappProperties class.
   */
  public static WebappProperties getInstance() {
    // The instance is assigned only after the file is read, so no caller sees it without its
    // properties.
    if (instance == null) {
      synchronized (WebappProperties.class) {
        if (instance == null) {
          WebappProperties webappProperties = new WebappProperties();
          // Config.getInstance() must already hold the security configs before the first call
          // here.
          SecurityConfig securityConfigs = Config.getInstance().getSecurityConfigs();
          String webappFileDirPath = securityConfigs.getWebappPropFileDirPath();

          // For dev environment.
          if (webappFileDirPath == null || webappFileDirPath.isEmpty() || webappFileDirPath.equals(".")) {
            // Read it from the current working directory.
            webappFileDirPath = System.getProperty("user.dir");
          }
          try {
            String webappPropFileName = securityConfigs.getWebappPropFileName();
            // Read the file contents into an object
            webappProperties.properties = webappProperties.readWebAppPropFile(webappFileDirPath + "/" + webappPropFileName);
            // properties is empty when the file did not exist, and an IOException stops the caller.
            if (webappProperties.properties != null) {
              LOG.info("Read '{}' contents : {}", webappPropFileName,
                StringUtils.join(webappProperties.properties));
            }
          } catch (IOException e) {
            throw new UncheckedIOException(e);
          }
          instance = webappProperties;
        }
      }
    }
    return instance;
  }

  /**
   * Never null: empty when the file does not exist.
   */
  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Method to check if the webapp properties indeed
   * have (non-empty) values required for setting up authN/authZ.
   * Following must be present to enable kerberos :
   * "kerberos.auth.enabled"= true AND
   * "configsvc.kerberos.authentication.type"=kerberos  AND
   * "configsvc.kerberos.namerules.auth_to_local"=DEFAULT  AND
   * "queuemanager_store_spnego_principal"= ? AND
   * "configsvc.kerberos.spnego.keytab"= ? AND
   * "configsvc.kerberos.token.valid.seconds"= ?
   * Missing authentication type, keytab, name rules and token validity are filled with defaults.
   * Returns true if all of these settings are present. False, otherwise.
   * If kerberos is not enabled, true is returned.
   * @return true / false.
   */
  public boolean hasRequiredKerberosProperties() {
    // Defaults are written into the shared map, so later getProperties() callers see the filled-in
    // keys.
    Map<String, String> properties = getProperties();
    boolean flag = true;

    if (properties.containsKey(Constants.CONFIGSVC_KERBEROS_AUTH_ENABLED)) {
      // Check if it's set to true.
      String kerbEnabled = properties.get(Constants.CONFIGSVC_KERBEROS_AUTH_ENABLED);
      // An empty value is treated like Kerberos being disabled, and true is returned.
      if (kerbEnabled == null || kerbEnabled.length() == 0) {
        LOG.info("hasRequiredKerberosProperties(). '{}' property not found or is not enabled."
          , Constants.CONFIGSVC_KERBEROS_AUTH_ENABLED);
        return flag;
      }

      // Only "true" in any letter case enables Kerberos; "yes" or "1" leave it disabled.
      boolean isKerberosSet = Boolean.parseBoolean(kerbEnabled);

      // Check for non-matching values from default and set those values before use.
      if (isKerberosSet) {
        String kerbAuthType = properties.get(Constants.CONFIGSVC_KERBEROS_AUTH_TYPE);
        if (kerbAuthType == null) {
            kerbAuthType = Constants.CONFIGSVC_KERBEROS_AUTH_TYPE_DEFAULT_VALUE;
            properties.put(Constants.CONFIGSVC_KERBEROS_AUTH_TYPE, kerbAuthType);
        }

        String keytab = properties.get(Constants.CONFIGSVC_KERBEROS_SPNEGO_KEYTAB);
        if (keytab == null) {
            keytab = "queuemanager.keytab";
            properties.put(Constants.CONFIGSVC_KERBEROS_SPNEGO_KEYTAB, keytab);
        }

        String authToLocalRules = properties.get(Constants.CONFIGSVC_KERBEROS_NAME_RULES_AUTH_TO_LOCAL);
        if (authToLocalRules == null) {
            authToLocalRules = "DEFAULT";
            properties.put(Constants.CONFIGSVC_KERBEROS_NAME_RULES_AUTH_TO_LOCAL, authToLocalRules);
        }

        String tokenValidSecs = properties.get(Constants.CONFIGSVC_KERBEROS_TOKEN_VALID_SECS);
        if (tokenValidSecs == null) {
            tokenValidSecs = Constants.CONFIGSVC_KERBEROS_TOKEN_VALID_SECS_DEFAULT_VAL;
            properties.put(Constants.CONFIGSVC_KERBEROS_TOKEN_VALID_SECS, tokenValidSecs);
        }

        /* Kerberos is required. Validate other kerberos related information. */
        for (String propkey : requiredPropertyKeys) {
          // Defaults fill only keys that are absent, so after them only the principal can be
          // missing, while an empty value on any key still fails. The first failing key ends the
          // loop with false.
          if (properties.containsKey(propkey)) {
            String propVal = properties.get(propkey);
            if (propVal == null || propVal == "") {
              LOG.error("hasRequiredKerberosProperties(). '{}' : '{}'."
                + " Expected non-empty value for it.", propkey, propVal);
              flag = false;
              break;
            }
          } else {
            flag = false;
            LOG.error("hasRequiredKerberosProperties(). '{}' property not found. Expected properties : {}"
              , propkey, requiredPropertyKeys);
            break;
          }
        }
      } else {
        LOG.info("hasRequiredKerberosProperties(). '{}' = '{}'. Thus, kerberos is not enabled."
          , Constants.CONFIGSVC_KERBEROS_AUTH_ENABLED, Boolean.parseBoolean(kerbEnabled));
        return flag;
      }
    } else {
      LOG.info("hasRequiredKerberosProperties(). '{}' property not provided. "
          + "Thus, kerberos is not enabled. Returning Val = {}"
        , Constants.CONFIGSVC_KERBEROS_AUTH_ENABLED, flag);
      return flag;
    }

    LOG.info("hasRequiredKerberosProperties(). Returning Val = {}", flag);
    return flag;
  }

  /**
   * Method to read the webapp properties file and return the value as a Map.
   * @param filePath is the complete path of the webapp properties file.
   * @return Map of key-value that can be read from the file, or an empty map if it doesn't exist.
   * @throws IOException
   */
  private Map<String, String> readWebAppPropFile(String filePath) throws IOException {
    // Check if the file exists.
    File file = new File(filePath);
    // A missing file gives an empty map rather than an exception.
    if (!file.exists()) {
      LOG.error("Couldn't find file : '{}' for Kerberos related configs.", filePath);
      return new TreeMap<>();
    }

    LOG.info("Reading '{}' ....", filePath);
    // FileReader decodes with the platform default charset.
    BufferedReader br = new BufferedReader(new FileReader(file));
    String line;
    // TreeMap keeps the keys sorted, and a repeated key keeps the last value in the file.
    TreeMap<String, String> map = new TreeMap<>();

    while ((line = br.readLine()) != null) {
      // The comment markers count only at column 0. "  # a=b" is not skipped and yields the key "#
      // a".
      if (line.startsWith("#") || line.startsWith(";") || line.isEmpty() || !line.contains("=")) {
        /* Skip comments, empty lines and lines without a key-value pair. */
        continue;
      }
      // Only the first '=' splits, so "url=a=b" stores "a=b". "key=" stores an empty value.
      String[] pair = line.trim().split("=", 2);
      if (pair.length == 1) {
        map.put(pair[0].trim(), "");
      } else if (pair.length == 2) {
        String val = pair[1].trim();

        // A value starting with "# " is treated as a comment and becomes empty.
        if (val.startsWith("# ")) {
          val = "";
        } else if (val.contains(" # ")) {
          // This keeps the text before " # ", so "a b # c" becomes "a b".
          val = val.substring(0, val.indexOf(" # ")).trim();
        }
        map.put(pair[0].trim(), val);
      }
    }
    br.close();
    return map;
  }
}
