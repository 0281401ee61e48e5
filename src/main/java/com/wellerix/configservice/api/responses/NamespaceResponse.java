/*
 * Read-only holder for one namespace's id, names, message and timestamps, read through
 * Swagger-annotated getters. It is built either with every value or, through the no-argument
 * constructor, entirely empty.
 */
package com.wellerix.configservice.api.responses;

import com.wellerix.configservice.api.swagger.annotations.ApiModel;

import io.swagger.annotations.ApiModelProperty;

/**
 * Top of the chain: it has no parent name or id fields, unlike the config set and config
 * responses.
 */
public class NamespaceResponse {
  private final Long id;
  private final String name;
  private final String displayName;
  private final String message;
  private final String createdTimestamp;
  private final String lastModifiedTimestamp;

  /**
   * Final fields set to null here can never change, so every getter of such an instance returns
   * null.
   */
  public NamespaceResponse(){
    id = null;
    name = null;
    displayName = null;
    message = null;
    createdTimestamp = null;
    lastModifiedTimestamp = null;
  }

  /**
   * Arguments follow field order and are stored without checks.
   */
  public NamespaceResponse(Long id,
                           String name,
                           String displayName,
                           String message,
                           String createdTimestamp,
                           String lastModifiedTimestamp){
    this.id = id;
    this.name = name;
    this.displayName = displayName;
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
   * Swagger model describing a body that holds one NamespaceResponse under namespaces.
   */
  public interface NamespaceResponseSwagger extends ApiModel {

    @ApiModelProperty(name = "namespaces")
    public NamespaceResponse getNamespaceResponse();
  }

}
