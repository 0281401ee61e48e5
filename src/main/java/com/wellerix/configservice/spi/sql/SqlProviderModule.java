/*
 * Supplies SQL-backed resource providers for the service's internal resource types. The five
 * providers arrive through Guice constructor injection. createResourceProvider maps the public
 * Resource.Type to an internal type through ResourceHelper and picks the matching provider.
 * createPropertyProviders registers a property-provider list for the type with the base class.
 */
package com.wellerix.configservice.spi.sql;

import com.wellerix.common.rest.spi.AbstractProviderModule;
import com.wellerix.common.rest.spi.PropertyProvider;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.spi.ResourceProvider;
import com.wellerix.common.rest.spi.ResourceProviderEvent;
import com.wellerix.configservice.spi.sql.providers.ConfigSetSqlProvider;
import com.wellerix.configservice.spi.sql.providers.ConfigSetVersionSqlProvider;
import com.wellerix.configservice.spi.sql.providers.ConfigSqlProvider;
import com.wellerix.configservice.spi.sql.providers.ConfigVersionSqlProvider;
import com.wellerix.configservice.spi.sql.providers.NamespaceSqlProvider;
import com.wellerix.configservice.utils.ResourceHelper;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlProviderModule extends AbstractProviderModule {
  private static final Logger LOGGER =
      LoggerFactory.getLogger(SqlProviderModule.class);

  private final NamespaceSqlProvider namespaceSqlProvider;
  private final ConfigSetSqlProvider configSetSqlProvider;
  private final ConfigSetVersionSqlProvider configSetVersionSqlProvider;
  private final ConfigSqlProvider configSqlProvider;
  private final ConfigVersionSqlProvider configVersionSqlProvider;

  /**
   * Each provider is kept for the module's lifetime, so every createResourceProvider call for a
   * type returns the same shared instance rather than a new one.
   */
  @Inject
  public SqlProviderModule(NamespaceSqlProvider namespaceSqlProvider,
      ConfigSetSqlProvider configSetSqlProvider,
      ConfigSetVersionSqlProvider configSetVersionSqlProvider,
      ConfigSqlProvider configSqlProvider,
      ConfigVersionSqlProvider configVersionSqlProvider) {
    this.namespaceSqlProvider = namespaceSqlProvider;
    this.configSetSqlProvider = configSetSqlProvider;
    this.configSetVersionSqlProvider = configSetVersionSqlProvider;
    this.configSqlProvider = configSqlProvider;
    this.configVersionSqlProvider = configVersionSqlProvider;
  }

  @Override
  public void update(ResourceProviderEvent event) {
    event.getResourceType();
  }

  @Override
  protected ResourceProvider createResourceProvider(Resource.Type type) {
    LOGGER.debug("Creating resource provider for the type: {}", type);
    // The switch runs on the internal type from ResourceHelper, not on Resource.Type itself. Any
    // internal type outside these five cases throws IllegalArgumentException, and its message
    // shows the original Resource.Type.
    switch (ResourceHelper.getInternalType(type)) {
      case Namespace:
        return namespaceSqlProvider;
      case ConfigSet:
        return configSetSqlProvider;
      case ConfigSetVersion:
        return configSetVersionSqlProvider;
      case Config:
        return configSqlProvider;
      case ConfigVersion:
        return configVersionSqlProvider;
      default:
        throw new IllegalArgumentException("Unknown type " + type);
    }
  }

  @Override
  protected void createPropertyProviders(Resource.Type type) {
    // The list starts empty and no case adds to it, so putPropertyProviders registers an empty
    // list for every type, internal or not.
    List<PropertyProvider> providers = new LinkedList<>();

    if (ResourceHelper.isInternalType(type)) {
      switch (ResourceHelper.getInternalType(type)) {
        default:
          break;
      }
    }
    putPropertyProviders(type, providers);
  }
}
