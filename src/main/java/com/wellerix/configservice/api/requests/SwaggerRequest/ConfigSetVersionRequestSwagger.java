/*
 * Swagger model for a request body that carries one ConfigSetVersionRequest under the property
 * versions.
 */
package com.wellerix.configservice.api.requests.SwaggerRequest;

import com.wellerix.configservice.api.requests.ConfigSetVersionRequest;

import io.swagger.annotations.ApiModelProperty;

/**
 * Swagger interface for ConfigSetVersionRequest
 */
@SuppressWarnings("swaggerwarnings")
public interface ConfigSetVersionRequestSwagger {
  /**
   * ConfigVersionRequestSwagger uses the same versions key, so the two models differ only by the
   * nested request type.
   */
  @ApiModelProperty(name = "versions")
  public ConfigSetVersionRequest getConfigSetVersionRequest();
}
