/*
 * Read-only holder for one config set version: its ids, name, namespace, the configs it contains,
 * a message and timestamps. Values come in through one constructor and leave through
 * Swagger-annotated getters.
 */
package com.wellerix.configservice.api.responses;

import com.wellerix.configservice.api.swagger.annotations.ApiModel;

import io.swagger.annotations.ApiModelProperty;

import java.util.Set;

/**
 * This response object stores the name, namespace, version and configs for a single ConfigSet version.
 */
public class ConfigSetVersionResponse {
  private final Long id;
  private final Long versionId;
  private final String name;
  private final String namespaceName;
  /**
   * Each element is a full ConfigResponse, so one response nests the details of every config in
   * the version.
   */
  private final Set<ConfigResponse> configs;
  private final String message;
  private final String createdTimestamp;
  private final String lastModifiedTimestamp;


  /**
   * versionId comes fifth, after configs, rather than beside id. Swapping id and versionId would
   * still compile, since both are Long.
   */
  public ConfigSetVersionResponse(Long id,
                                  String name,
                                  String namespaceName,
                                  Set<ConfigResponse> configs,
                                  Long versionId,
                                  String message,
                                  String createdTimestamp,
                                  String lastModifiedTimestamp){
    this.id = id;
    this.versionId = versionId;
    this.name = name;
    this.namespaceName = namespaceName;
    // Stored as passed, so a null set stays null.
    this.configs = configs;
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
  @ApiModelProperty(name = "namespaceName")
  public String getNamespaceName() {
    return namespaceName;
  }

  /**
   * Documented under the path-like name versions/versionId, unlike the plain names of the other
   * getters.
   */
  @ApiModelProperty(name = "versions/versionId")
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
   * Swagger model describing a body that holds one ConfigSetVersionResponse under versions.
   */
  public interface ConfigSetVersionResponseSwagger extends ApiModel {
    @ApiModelProperty(name = "versions")
    public ConfigSetVersionResponse getConfigSetVersionResponse();
  }

}
