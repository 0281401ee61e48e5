/*
 * Read-only holder for one config's ids, names, owning namespace and config set, a message and
 * timestamps. All values arrive in a single constructor call. They are read back through getters
 * whose Swagger annotations give the JSON-facing property names. The nested ConfigResponseSwagger
 * describes a wrapper that exposes one response under the configs key.
 */
package com.wellerix.configservice.api.responses;

import com.wellerix.configservice.api.swagger.annotations.ApiModel;

import io.swagger.annotations.ApiModelProperty;

/**
 * This response object stores the ids, names and timestamps for a single Config.
 */
public class ConfigResponse {
  private final Long id;
  private final Long versionId;
  private final String name;
  private final String displayName;
  private final String namespaceName;
  private final String configSetName;
  private final Long configSetVersionId;
  private final String message;
  /**
   * Timestamps are kept as already formatted strings, and nothing here parses or checks them.
   */
  private final String createdTimestamp;
  private final String lastModifiedTimestamp;

  /**
   * Argument order differs from field order: name comes before versionId, so a call must pass id,
   * name, versionId in that order. No argument is checked, so any of them may be null.
   */
  public ConfigResponse(Long id,
                        String name,
                        Long versionId,
                        String displayName,
                        String namespaceName,
                        String configSetName,
                        Long configSetVersionId,
                        String message,
                        String createdTimestamp,
                        String lastModifiedTimestamp){
    this.id = id;
    this.name = name;
    this.versionId = versionId;
    this.displayName = displayName;
    this.namespaceName = namespaceName;
    this.configSetName = configSetName;
    this.configSetVersionId = configSetVersionId;
    this.message = message;
    this.createdTimestamp = createdTimestamp;
    this.lastModifiedTimestamp = lastModifiedTimestamp;
  }

  @ApiModelProperty(name = "id")
  public Long getId() {
    return id;
  }

  @ApiModelProperty(name = "name")
  public String getName() {
    return name;
  }

  @ApiModelProperty(name = "displayName")
  public String getDisplayName() {
    return displayName;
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
   * Swagger model describing a body whose configs property holds one ConfigResponse.
   */
  public interface ConfigResponseSwagger extends ApiModel {

    @ApiModelProperty(name = "configs")
    public ConfigResponse getConfigResponse();
  }

}
