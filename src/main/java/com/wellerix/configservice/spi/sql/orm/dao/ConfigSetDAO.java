package com.wellerix.configservice.spi.sql.orm.dao;

import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Singleton;

import java.util.List;

@Singleton
public class ConfigSetDAO extends AbstractDaoService<ConfigSetEntity> {

  public List<ConfigSetEntity> getAllConfigSets() {
    return dao.findAll(entityClass);
  }

  // Gets the latest version of the config set
  public ConfigSetEntity getLatestVersion(String namespaceName, String csName) {
    List<ConfigSetEntity> csEntities = getAllConfigSetVersions(namespaceName,
        csName);
    if (csEntities == null || csEntities.size() == 0) return null;

    // Index 0 is the newest because getAllConfigSetVersions returns the versions newest first.
    return csEntities.get(0);
  }

  // Gets the first (oldest) version of the config set
  public ConfigSetEntity getFirstVersion(String namespaceName, String csName) {
    List<ConfigSetEntity> csEntities = getAllConfigSetVersions(namespaceName,
        csName);
    if (csEntities == null || csEntities.size() == 0) return null;

    // The last element is the oldest. With a single version, it is both the first and the latest.
    return csEntities.get(csEntities.size() - 1);
  }

  // Get the second latest version of the config set
  public ConfigSetEntity getSecondLatestVersion(String namespaceName,
                                                String csName) {
    List<ConfigSetEntity> csEntities = getAllConfigSetVersions(namespaceName,
        csName);
    // Fewer than two versions gives null. With versions 3, 2 and 1 this returns version 2.
    if (csEntities == null || csEntities.size() < 2) return null;

    return csEntities.get(1);
  }

  // Get all the versions of a config set in descending order
  public List<ConfigSetEntity> getAllConfigSetVersions(String namespaceName,
                                                       String csName) {
    // The descending order comes from the named query, and the latest, first and second-latest
    // lookups above all depend on it.
    return dao.find(entityClass, "ConfigSet.findByNameAndNamespaceDesc",
        ImmutableMap.of("namespace", namespaceName, "name", csName));
  }

  // Get a config set by its name and version in a namespace
  public ConfigSetEntity getByNameVersionAndNamespace(String csName,
                                                      Long csVersion,
                                                      String namespaceName) {
    return dao.findSingle(entityClass, "ConfigSet.findByNamespaceNameAndVersion",
        ImmutableMap.of("namespace", namespaceName, "name", csName, "version",
            csVersion));
  }
}
