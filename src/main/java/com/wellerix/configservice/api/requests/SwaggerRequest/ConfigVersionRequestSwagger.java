/*
 * Swagger model for a request body that carries one ConfigVersionRequest under the property
 * versions.
 */
package com.wellerix.configservice.api.requests.SwaggerRequest;

import com.wellerix.configservice.api.requests.ConfigVersionRequest;

import io.swagger.annotations.ApiModelProperty;

/**
 * Swagger interface for ConfigVersionRequest
 */
@SuppressWarnings("swaggerwarnings")
public interface ConfigVersionRequestSwagger {
  /**
   * Shares the versions key with ConfigSetVersionRequestSwagger, so only the nested request type
   * tells them apart.
   */
  @ApiModelProperty(name = "versions")
  public ConfigVersionRequest getConfigVersionRequest();
}
