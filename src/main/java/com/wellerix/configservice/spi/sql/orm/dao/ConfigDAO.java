/*
 * Singleton DAO for ConfigEntity that adds a full listing and a single lookup by namespace, config
 * set and name.
 */
package com.wellerix.configservice.spi.sql.orm.dao;

import com.wellerix.configservice.spi.sql.orm.entities.ConfigEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Singleton;

import java.util.List;

@Singleton
public class ConfigDAO extends AbstractDaoService<ConfigEntity> {

  public List<ConfigEntity> getAllConfigs() {
    return dao.findAll(entityClass);
  }

  public ConfigEntity getConfig(String namespaceName, ConfigSetEntity csEntity,
                                String name) {
    // The map keys must match the named query's parameters. ImmutableMap.of throws
    // NullPointerException if any argument is null, before the query runs.
    return dao.findSingle(entityClass, "Config.findByNamespaceConfigSetAndName",
        ImmutableMap.of("namespace", namespaceName, "csEntity", csEntity, "name",
            name));
  }
}
