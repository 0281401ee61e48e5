/*
 * Singleton DAO for ConfigVersionEntity with two ways of reading data. Named queries through
 * dao.find and dao.findSingle return entities, while native SQL returns raw rows that are copied
 * into ConfigVersionDTO objects. The native queries join CONFIG_VERSIONS to CONFIG_SETS through
 * CONFIG_VERSIONS_CONFIG_SETS and filter on the config set name alone. The count from
 * getTotalConfigVersions is what getConfigVersionsPaginatedDesc needs to turn an offset into a
 * version bound.
 */
package com.wellerix.configservice.spi.sql.orm.dao;

import com.wellerix.configservice.spi.sql.orm.dto.ConfigVersionDTO;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigVersionEntity;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Singleton
public class ConfigVersionDAO extends AbstractDaoService<ConfigVersionEntity> {

  /**
   * Seek-style page: rather than skipping rows, it keeps versions at or below a bound, newest
   * first, capped by LIMIT. The placeholders take name, bound and limit in that order, the order
   * the paginated method inserts them into its map.
   */
  private final String QUERY_CONFIG_VERSIONS_SEEK_LIMIT_DESC = "SELECT o.id," +
      " o.version, o.name, o.selected, " +
      "o.message, " +
      "o.created_Timestamp, " +
      "o.last_Modified_Timestamp " +
      "FROM CONFIG_VERSIONS o JOIN " +
      "CONFIG_VERSIONS_CONFIG_SETS CVCS ON o.id = CVCS.CONFIGVERSIONENTITIES_ID " +
      "JOIN CONFIG_SETS CS on CS.id = CVCS.CONFIGSETENTITIES_ID " +
      "WHERE CS.NAME = ? " +
      " AND o.version <= ? " +
      "ORDER BY o.version DESC limit ?";

  private final String QUERY_ALL_CONFIG_VERSIONS = "SELECT o.id," +
      " o.version, o.name, o.selected, " +
      "o.message, " +
      "o.created_Timestamp, " +
      "o.last_Modified_Timestamp " +
      "FROM CONFIG_VERSIONS o JOIN " +
      "CONFIG_VERSIONS_CONFIG_SETS CVCS ON o.id = CVCS.CONFIGVERSIONENTITIES_ID " +
      "JOIN CONFIG_SETS CS on CS.id = CVCS.CONFIGSETENTITIES_ID " +
      "WHERE CS.NAME = ? " +
      "ORDER BY o.version DESC";

  /**
   * Counts the same joined rows that the two listing queries return.
   */
  private final String QUERY_TOTAL_CONFIG_VERSIONS = "SELECT count(*) " +
      "FROM CONFIG_VERSIONS o JOIN " +
      "CONFIG_VERSIONS_CONFIG_SETS CVCS ON o.id = CVCS.CONFIGVERSIONENTITIES_ID " +
      "JOIN CONFIG_SETS CS on CS.id = CVCS.CONFIGSETENTITIES_ID " +
      "WHERE CS.NAME = ? ";


  public List<ConfigVersionDTO> getAllConfigVersions(String configSetName) {
    List<Object[]> resultList = dao.findWithNativeQuery(
        QUERY_ALL_CONFIG_VERSIONS,
        ImmutableMap.<String, Object>of("configSetName", configSetName));
    List<ConfigVersionDTO> configVersionDTOList = new ArrayList<>();
    // Indices 0 to 6 follow the SELECT list (id, version, name, selected, message, created, last
    // modified). Each cast expects the driver to return Long, Boolean or Date for its column; any
    // other type throws ClassCastException.
    for (Object[] resultElement : resultList) {
      configVersionDTOList.add(new ConfigVersionDTO((Long) resultElement[0],
          (Long) resultElement[1],
          (String) resultElement[2],
          (Boolean) resultElement[3], (String) resultElement[4],
          (Date) resultElement[5],
          (Date) resultElement[6]));
    }
    return configVersionDTOList;
  }

  /**
   * The bound is totalRows minus offset, which matches an offset page only when versions run from
   * 1 to totalRows without gaps. With 10 versions, offset 0 and limit 3 give bound 10 and versions
   * 10, 9, 8; offset 3 gives bound 7 and versions 7, 6, 5.
   */
  public List<ConfigVersionDTO> getConfigVersionsPaginatedDesc(String configSetName, long totalRows, int offset, int limit) {
    List<Object[]> resultList = dao.findWithNativeQuery(
        QUERY_CONFIG_VERSIONS_SEEK_LIMIT_DESC,
        ImmutableMap.<String, Object>of(
            "configSetName", configSetName,
            "offset", (totalRows - offset),
            "limit", limit));
    List<ConfigVersionDTO> configVersionDTOList = new ArrayList<>();
    for (Object[] resultElement : resultList) {
      configVersionDTOList.add(new ConfigVersionDTO((Long) resultElement[0],
          (Long) resultElement[1],
          (String) resultElement[2],
          (Boolean) resultElement[3], (String) resultElement[4],
          (Date) resultElement[5],
          (Date) resultElement[6]));
    }
    return configVersionDTOList;
  }

  public long getTotalConfigVersions(String configSetName) {
    List<Object> result = dao.findWithNativeQuery(
        QUERY_TOTAL_CONFIG_VERSIONS,
        ImmutableMap.<String, Object>of("configSetName", configSetName));
    // count(*) yields a single row, and the cast assumes the driver reports it as a Long.
    return (Long) result.get(0);
  }

  // Get all config versions for a config in descending order
  public List<ConfigVersionEntity> getByConfigEntity(ConfigEntity configEntity) {
    return dao.find(entityClass, "ConfigVersion.findByConfigEntityDesc",
        ImmutableMap.of("configEntity", configEntity));
  }

  // Gets the latest version of the config
  public ConfigVersionEntity getLatest(ConfigEntity configEntity) {
    // Relies on the named query sorting newest first, so index 0 is the latest; a null or empty
    // list gives null.
    List<ConfigVersionEntity> cvEntities = getByConfigEntity(configEntity);
    if (cvEntities == null || cvEntities.size() == 0) return null;

    return cvEntities.get(0);
  }

  // Get all config versions for a ConfigSet
  public List<ConfigVersionEntity> getByConfigSetEntity(ConfigSetEntity csEntity) {
    return dao.find(entityClass, "ConfigVersion.findByConfigSet",
        ImmutableMap.of("configSet", csEntity));
  }

  // Get a config version by the version number for a specific config
  public ConfigVersionEntity getByConfigVersionAndConfigEntity(Long configVersionId, ConfigEntity configEntity) {
    return dao.findSingle(entityClass, "ConfigVersion.findByConfigVersionAndConfigEntity",
        ImmutableMap.of("version", configVersionId, "configEntity", configEntity));
  }
}
