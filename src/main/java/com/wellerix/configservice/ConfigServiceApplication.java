/*
 * Starts a Dropwizard service whose run method stores the parsed Config, loads webapp.properties,
 * and builds a Guice injector from ConfigServiceModule plus a JPA module derived from the database
 * settings. It then maps the guice-persist PersistFilter onto every request and refuses to start
 * without the required Kerberos properties. When isSpnegoEnabled reports Kerberos as usable, it
 * adds a Kerberos authentication filter as the Hadoop login user. Finally it registers the
 * injector-built NamespaceService with Jersey. The static webAppPropsInstance is shared state that
 * run must set before createJpaModule and isSpnegoEnabled read it.
 */
package com.wellerix.configservice;

import com.wellerix.configservice.api.filter.ConfigSvcKerberosAuthenticationFilter;
import com.wellerix.configservice.api.services.NamespaceService;
import com.wellerix.configservice.config.Config;
import com.wellerix.configservice.config.DbConfig;
import com.wellerix.configservice.utils.JettyUtil;
import com.wellerix.configservice.utils.QueryUserTable;
import com.wellerix.configservice.utils.WebappProperties;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.PersistFilter;
import com.google.inject.persist.jpa.JpaPersistModule;

import de.thomaskrille.dropwizard_template_config.TemplateConfigBundle;

import io.dropwizard.Application;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PrivilegedAction;
import java.util.EnumSet;
import java.util.Map;
import java.util.Properties;

import javax.servlet.DispatcherType;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.security.SecureClientLogin;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main application entry point for the Config Application.
 */
public class ConfigServiceApplication extends Application<Config> {

   private static final Logger LOG = LoggerFactory.getLogger(ConfigServiceApplication.class);

   /**
    * createJpaModule compares the configured password against this constant, case-insensitively,
    * to decide whether the admin password update runs.
    */
   public static final String DEFAULT_PASSWORD = "";
   /**
    * Assigned in run before the injector is built, because createJpaModule runs while the
    * createInjector arguments are evaluated, and isSpnegoEnabled runs later; both dereference it.
    */
   private static WebappProperties webAppPropsInstance;

   public static void main(String[] args) throws Exception {
      // Dropwizard's run parses the command line, calls initialize with the bootstrap, then calls
      // run(Config, Environment) with the loaded configuration.
      new ConfigServiceApplication().run(args);
   }

   @Override
   public void initialize(Bootstrap<Config> bootstrap) {
      // Registered during bootstrap so the bundle takes part in loading the configuration before
      // run receives the Config.
      bootstrap.addBundle(new TemplateConfigBundle());
   }

   /**
    * logic of the initialization of the Application (Binding of services, repositories, resources, tasks and
    * filters)
    *
    * @param conf    a {@link com.wellerix.configservice.config.Config}
    * @param env a {@link io.dropwizard.setup.Environment} object
    */
   @Override
   public void run(Config conf, final Environment env) {

      // Obtain instance of configuration object.
      Config.setInstance(conf);

      // Populate values obtained from webapp.properties config file before creating guice injections.
      webAppPropsInstance = WebappProperties.getInstance();

      // createJpaModule is evaluated here, before Guice sees any module, so resolving the JDBC URL
      // and any admin password update happen first; a RuntimeException from it aborts startup
      // before any filter or resource is registered.
      Injector injector = Guice.createInjector(
         new ConfigServiceModule(conf, env), createJpaModule(conf.getDbConfigs()));

      // With JpaPersistModule bound, PersistFilter starts the persistence service and wraps each
      // REQUEST dispatch to any path in a unit of work; matchAfter=true places it after filters
      // declared in the descriptor.
      env.servlets().addFilter("persistFilter", injector.getInstance(PersistFilter.class))
          .addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, "/*");

      // The check runs after createJpaModule, so a database password update may already have been
      // applied when this throws.
      if (!webAppPropsInstance.hasRequiredKerberosProperties()) {
        throw new IllegalArgumentException("Bailing on starting server, as incorrect " +
            "Kerberos related properties provided.");
      }
      if (webAppPropsInstance.getProperties() != null) {
        // Passing the single map to StringUtils.join yields the map's own string form.
        LOG.info("'webapp.properties' updated contents post "
            + "'hasRequiredKerberosProperties()' check : {}",
            StringUtils.join(webAppPropsInstance.getProperties()));
      }

      conf = JettyUtil.setJettyProperties(conf);

      // Reads the same shared properties; a false result only logs, and no authentication filter
      // is added.
      if (isSpnegoEnabled()) {
        try {
          // The filter is registered inside doAs as the Hadoop login user; an exception there is
          // rethrown as RuntimeException and wrapped again by the outer catch, so the startup
          // failure carries a nested RuntimeException as its cause.
          UserGroupInformation.getLoginUser().doAs(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
              LOG.info("Starting ConfigService Server with Kerberos Enabled.");
              try {
                env.servlets().addFilter("configSvcKerberosAuthenticationFilter",
                    new ConfigSvcKerberosAuthenticationFilter())
                    .addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, "/*");
              } catch (Exception e) {
                LOG.error("ConfigService Server failed to start: {}", e.toString());
                throw new RuntimeException("ConfigService Server failed to start.", e);
              }
              return null;
            }
          });
        } catch (Exception e) {
          LOG.error("Jetty Server failed to start: {}", e.toString(), e);
          throw new RuntimeException("Jetty Server failed to start.", e);
        }
      } else {
        LOG.info("Starting ConfigService Server with Kerberos Disabled.");
      }
      // Taking the resource from the injector lets Guice supply its dependencies, including the
      // Dao binding from ConfigServiceModule.
      env.jersey().register(injector.getInstance(NamespaceService.class)); // A Guice-managed resource
   }

   /**
    * Builds the JPA module for the persistence unit DefaultUnit. When the configured password
    * differs from DEFAULT_PASSWORD, the admin password is updated first on the database at the
    * JDBC URL built here, and a failed update aborts startup with RuntimeException.
    */
   private JpaPersistModule createJpaModule(DbConfig dbConfig) {

      // These entries are passed to JpaPersistModule as persistence-unit properties for
      // DefaultUnit.
      Properties properties = new Properties();

      /*
      Reads 'config_service_db_loc' property value from 'webapp.properties' config file; when present it
      overrides the JDBC URL from conf.yml.
      */
      Map<String, String> webAppProperties = webAppPropsInstance.getProperties();
      String configDbLocation = webAppProperties.get("config_service_db_loc");

      properties.put("javax.persistence.jdbc.driver", dbConfig.getDriver());

      // A missing key leaves the conf.yml URL untouched; only the webapp.properties branches
      // append the H2 options.
      if (configDbLocation == null) {
         LOG.info("Taking config DB location from conf.yml file. Location is: " + dbConfig.getUrl());
         properties.put("javax.persistence.jdbc.url", dbConfig.getUrl());
      } else {
         LOG.info("Taking config DB location from webapp.properties file. Location is: " + configDbLocation);

         // Both branches end in the same URL shape: a value such as jdbc:h2:~/cfgdb is kept and
         // suffixed, while ~/cfgdb first gains the jdbc:h2: prefix, giving
         // jdbc:h2:~/cfgdb;DB_CLOSE_DELAY=-1;AUTO_RECONNECT=TRUE;DB_CLOSE_ON_EXIT=FALSE.
         if (configDbLocation.startsWith("jdbc:h2:")) {
            LOG.debug(
               "Config DB loc received from older CM install. Since, it contain complete URL " +
                  "path with prefix \"jdbc:h2:\" and passed path is: " + configDbLocation);
            properties.put("javax.persistence.jdbc.url",
               configDbLocation + ";DB_CLOSE_DELAY=-1;AUTO_RECONNECT=TRUE;DB_CLOSE_ON_EXIT=FALSE");
         } else {
            LOG.debug(
               "Config DB loc received from newer CM install. Since, it does not contain " +
                  "complete URL path with prefix \"jdbc:h2:\" and only passed the required " +
                  "path with new naming convention: " + configDbLocation);
            properties.put("javax.persistence.jdbc.url", "jdbc:h2:" + configDbLocation +
               ";DB_CLOSE_DELAY=-1;AUTO_RECONNECT=TRUE;DB_CLOSE_ON_EXIT=FALSE");
         }
      }

      properties.put("javax.persistence.jdbc.user", dbConfig.getUsername());
      properties.put("javax.persistence.jdbc.password", dbConfig.getPassword());
      // QueryUserTable receives the final URL from whichever source won above; a false return from
      // updatePassword throws, and that exception escapes run through the createInjector call.
      if (!dbConfig.getPassword().equalsIgnoreCase(DEFAULT_PASSWORD)) {
         QueryUserTable queryUserTable = new QueryUserTable(dbConfig,
            properties.getProperty("javax.persistence.jdbc.url"));
         LOG.info("Check for admin password update.");
         if (!queryUserTable.updatePassword(dbConfig.getPassword())) {
            LOG.error(
               "Unable to update admin password. Please try updating password manually on your H2 instance.");
            throw new RuntimeException(
               "Admin password update failed. Config Service will not function properly.");
         }
      }

      // The name must match a persistence unit declared for JPA, or the persistence service cannot
      // start.
      JpaPersistModule jpaModule = new JpaPersistModule("DefaultUnit");
      jpaModule.properties(properties);
      return jpaModule;

   }

   /**
    * Checks whether Kerberos is enabled, the authentication type is "kerberos",
    * and a keytab, principal and hostname are all available.
    *
    * @return True or false.
    */
   private static boolean isSpnegoEnabled() {

     Map<String, String> webAppProps = webAppPropsInstance.getProperties();

     boolean isKerberosEnabled;

     // Read Config: "kerberos.auth.enabled".
     isKerberosEnabled = Boolean.valueOf(webAppProps.get("kerberos.auth.enabled"));

     LOG.debug("isSpnegoEnabled(). Read config '{}' : {}",
         "kerberos.auth.enabled", isKerberosEnabled);

     if (!isKerberosEnabled) {
       return false;
     }

     // Read Config: "configsvc.kerberos.authentication.type".
     String authType = webAppProps.get("configsvc.kerberos.authentication.type");

     LOG.info("isSpnegoEnabled(). Read config '{}' : {}",
         "configsvc.kerberos.authentication.type", authType);

     // Surrounding spaces and case are ignored, so " Kerberos " is accepted.
     if (!(authType.trim().equalsIgnoreCase("kerberos"))) {
       return false;
     }

     // The flag is reused as the result and reset, so the method returns true only after the
     // keytab, principal and hostname checks below pass.
     isKerberosEnabled = false;
     String keytab = webAppProps.get("configsvc.kerberos.spnego.keytab");
     // If getPrincipal throws IOException, principal keeps this "*" value, which still counts as
     // non-empty below.
     String principal = "*";
     String hostname = null;
     try {
       // On lookup failure hostname stays null, which makes the final check fail and the method
       // return false.
       hostname = InetAddress.getLocalHost().getHostName();
     } catch (UnknownHostException e) {
       e.printStackTrace();
     }

     try {
       principal = SecureClientLogin.getPrincipal(webAppProps.get(
           "queuemanager_store_spnego_principal"), hostname);
     } catch (IOException e) {
       LOG.error("isSpnegoEnabled(). Unable to read principal: {}", e.toString());
     }

     LOG.info("isSpnegoEnabled(). Keytab : {}, Principal : {}, Hostname : {}",
         keytab, principal, hostname);

     // All three values must be non-null and non-empty; for example, a keytab set with a null
     // hostname yields false.
     if (StringUtils.isNotEmpty(keytab) && StringUtils.isNotEmpty(principal) &&
         StringUtils.isNotEmpty(hostname)) {
       isKerberosEnabled = true;
     }

     LOG.info("isSpnegoEnabled(). Detected Kerberos Authentication set to : {}", isKerberosEnabled);

     return isKerberosEnabled;

   }
}
