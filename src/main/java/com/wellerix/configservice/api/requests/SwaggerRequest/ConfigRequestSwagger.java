/*
 * Swagger model for a request body that carries one ConfigRequest under the property configs.
 */
package com.wellerix.configservice.api.requests.SwaggerRequest;

import com.wellerix.configservice.api.requests.ConfigRequest;

import io.swagger.annotations.ApiModelProperty;

/**
 * Swagger interface for ConfigRequest
 */
@SuppressWarnings("swaggerwarnings")
public interface ConfigRequestSwagger {
  /**
   * The annotation's name sets the documented key, not the getter name.
   */
  @ApiModelProperty(name = "configs")
  public ConfigRequest getConfigRequest();
}
