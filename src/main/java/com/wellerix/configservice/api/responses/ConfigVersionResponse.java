/*
 * Read-only holder for one config version: its ids, property values, a nested map of property
 * attributes, a selected flag, the owning namespace, config set and config set version, the config
 * name, a message and timestamps. All thirteen values arrive through a single constructor and are
 * read through Swagger-annotated getters.
 */
package com.wellerix.configservice.api.responses;

import com.wellerix.configservice.api.swagger.annotations.ApiModel;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * This response object stores the name and properties for a single config
 */
public class ConfigVersionResponse {
  private final Long id;
  private final Long versionId;
  private final String name;
  /**
   * A flat string-to-string map, so every value is kept as a string.
   */
  private final Map<String, String> properties;
  /**
   * A two-level map in which each outer key maps to its own string-to-string map, so a lookup
   * needs two keys. A get on a missing outer key returns null before the second lookup can run.
   */
  private final Map<String, Map<String, String>> propertyAttributes;
  /**
   * A boxed Boolean, so besides true and false it is null when the caller passes null.
   */
  private final Boolean selected;
  private final String namespaceName;
  private final String configSetName;
  private final Long configSetVersionId;
  private final String configName;
  private final String message;
  private final String createdTimestamp;
  private final String lastModifiedTimestamp;


  /**
   * Thirteen positional arguments, several of them String. namespaceName, configSetName and
   * configName can be swapped without a compile error, so this order must be kept exactly.
   */
  public ConfigVersionResponse(Long id,
                               Long versionId,
                               String name,
                               Map<String, String> properties,
                               Map<String, Map<String, String>> propertyAttributes,
                               Boolean selected,
                               String namespaceName,
                               String configSetName,
                               Long configSetVersionId,
                               String configName,
                               String message,
                               String createdTimestamp,
                               String lastModifiedTimestamp){
    this.id = id;
    this.versionId = versionId;
    this.name = name;
    this.properties = properties;
    this.propertyAttributes = propertyAttributes;
    this.selected = selected;
    this.namespaceName = namespaceName;
    this.configSetName = configSetName;
    this.configSetVersionId = configSetVersionId;
    this.configName = configName;
    this.message = message;
    this.createdTimestamp = createdTimestamp;
    this.lastModifiedTimestamp = lastModifiedTimestamp;
  }

  @ApiModelProperty(name = "id")
  public Long getId() {
    return id;
  }

  @ApiModelProperty(name = "propertyAttributes")
  public Map<String, Map<String, String>> getPropertyAttributes() {
    return propertyAttributes;
  }

  @ApiModelProperty(name = "properties")
  public Map<String, String> getProperties() {
    return properties;
  }
  @ApiModelProperty(name = "selected")
  public Boolean getSelected() {
    return selected;
  }
  @ApiModelProperty(name = "namespaceName")
  public String getNamespaceName() {
    return namespaceName;
  }
  @ApiModelProperty(name = "configSetName")
  public String getConfigSetName() {
    return configSetName;
  }
  @ApiModelProperty(name = "configSetVersionId")
  public Long getConfigSetVersionId() {
    return configSetVersionId;
  }
  /**
   * Returns configName but is documented under the key name.
   */
  @ApiModelProperty(name = "name")
  public String getConfigName() {
    return configName;
  }
  @ApiModelProperty(name = "versionId")
  public Long getVersionId() {
    return versionId;
  }

  @ApiModelProperty(name = "message")
  public String getMessage() {
    return message;
  }

  @ApiModelProperty(name = "createdTimestamp")
  public String getCreatedTimestamp() {
    return createdTimestamp;
  }

  @ApiModelProperty(name = "lastModifiedTimestamp")
  public String getLastModifiedTimestamp() {
    return lastModifiedTimestamp;
  }

  /**
   * Swagger model describing a body that holds one ConfigVersionResponse under versions.
   * ConfigSetVersionResponseSwagger uses the same key.
   */
  public interface ConfigVersionResponseSwagger extends ApiModel {

    @ApiModelProperty(name = "versions")
    public ConfigVersionResponse getConfigVersionResponse();
  }

}
