/*
 * Binds the Config and Environment instances handed over at startup, installs assisted-inject
 * factories for the config, config-set and version services, maps the abstract resource factory
 * and provider module types to their SQL-backed implementations, and binds Dao to DaoImpl as a
 * singleton before the superclass adds its own bindings.
 */
package com.wellerix.configservice;

import com.wellerix.common.rest.dimodule.AbstractAnnotatedClassModule;
import com.wellerix.common.rest.resources.AbstractResourceInstanceFactoryImpl;
import com.wellerix.common.rest.spi.AbstractProviderModule;
import com.wellerix.configservice.api.resources.ResourceInstanceFactoryImpl;
import com.wellerix.configservice.api.services.factories.ConfigServiceFactory;
import com.wellerix.configservice.api.services.factories.ConfigSetServiceFactory;
import com.wellerix.configservice.api.services.factories.ConfigSetVersionServiceFactory;
import com.wellerix.configservice.api.services.factories.ConfigVersionServiceFactory;
import com.wellerix.configservice.config.Config;
import com.wellerix.configservice.spi.sql.SqlProviderModule;
import com.wellerix.configservice.spi.sql.orm.dao.Dao;
import com.wellerix.configservice.spi.sql.orm.dao.DaoImpl;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import io.dropwizard.setup.Environment;

/**
 * Guice module configuration for the annotation oriented config services
 */
public class ConfigServiceModule extends AbstractAnnotatedClassModule {

   /**
    * Supplied by the constructor and bound as instances, so every injection point receives these
    * exact objects.
    */
   final Config configuration;
   final Environment environment;

   public ConfigServiceModule(Config configuration, Environment environment) {
      this.configuration = configuration;
      this.environment = environment;
   }

   @Override
   protected void configure() {

      bind(Config.class).toInstance(configuration);
      bind(Environment.class).toInstance(environment);
      configureRestSubResources();
      bind(AbstractResourceInstanceFactoryImpl.class).to(ResourceInstanceFactoryImpl.class);
      bind(AbstractProviderModule.class).to(SqlProviderModule.class);

      // Singleton scope gives all consumers of Dao one shared DaoImpl per injector.
      bind(Dao.class).to(DaoImpl.class).in(Singleton.class);
      // Invoked after this module's own bindings have been declared.
      super.configure();
   }


   /**
    * Installs assisted-inject factories for the REST sub-resource services.
    */
   private void configureRestSubResources() {

      // FactoryModuleBuilder generates an implementation of each factory interface whose methods
      // build services, merging call arguments into @Assisted constructor parameters.
      install(new FactoryModuleBuilder()
         .build(ConfigSetServiceFactory.class));

      install(new FactoryModuleBuilder()
         .build(ConfigSetVersionServiceFactory.class));

      install(new FactoryModuleBuilder()
         .build(ConfigServiceFactory.class));

      install(new FactoryModuleBuilder().build(ConfigVersionServiceFactory.class));

   }
}
