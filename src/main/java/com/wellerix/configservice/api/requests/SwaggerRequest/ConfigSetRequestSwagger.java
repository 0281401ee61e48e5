/*
 * Swagger model for a request body that carries one ConfigSetRequest under the property
 * configSets.
 */
package com.wellerix.configservice.api.requests.SwaggerRequest;

import com.wellerix.configservice.api.requests.ConfigSetRequest;

import io.swagger.annotations.ApiModelProperty;

/**
 * Swagger interface for ConfigSetRequest
 */
@SuppressWarnings("swaggerwarnings")
public interface ConfigSetRequestSwagger {
  /**
   * The annotation's name, not the getter-derived name, sets the documented key.
   */
  @ApiModelProperty(name = "configSets")
  public ConfigSetRequest getConfigSetRequest();
}
