/*
 * Read-only holder for one config set's id, names, namespace, message and timestamps, returned
 * through Swagger-annotated getters. Either every field is supplied at once or, with the
 * no-argument constructor, all of them stay null.
 */
package com.wellerix.configservice.api.responses;

import com.wellerix.configservice.api.swagger.annotations.ApiModel;

import io.swagger.annotations.ApiModelProperty;

/**
 * Unlike ConfigSetVersionResponse, this holds no version id and no config list.
 */
public class ConfigSetResponse {
  private final Long id;
  private final String name;
  private final String displayName;
  /**
   * Only the namespace name links the set to its parent, and no namespace id is kept.
   */
  private final String namespaceName;
  private final String message;
  private final String createdTimestamp;
  private final String lastModifiedTimestamp;

  /**
   * Every field is final, so an instance built here stays empty for its whole life and each getter
   * returns null.
   */
  public ConfigSetResponse(){
    id = null;
    name = null;
    displayName = null;
    namespaceName = null;
    message = null;
    createdTimestamp = null;
    lastModifiedTimestamp = null;
  }

  /**
   * Parameters follow field order, and none are checked, so nulls pass straight through.
   */
  public ConfigSetResponse(Long id,
                        String name,
                        String displayName,
                        String namespaceName,
                        String message,
                        String createdTimestamp,
                        String lastModifiedTimestamp){
    this.id = id;
    this.name = name;
    this.displayName = displayName;
    this.namespaceName = namespaceName;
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
   * Swagger model describing a body that carries one ConfigSetResponse under configSets.
   */
  public interface ConfigSetResponseSwagger extends ApiModel {
    @ApiModelProperty(name = "configSets")
    public ConfigSetResponse getConfigSetResponse();
  }

}
