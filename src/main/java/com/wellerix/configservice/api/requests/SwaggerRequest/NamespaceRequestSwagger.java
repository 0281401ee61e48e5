/*
 * Swagger model for a request body that carries one NamespaceRequest under the property
 * namespaces.
 */
package com.wellerix.configservice.api.requests.SwaggerRequest;

import com.wellerix.configservice.api.requests.NamespaceRequest;

import io.swagger.annotations.ApiModelProperty;

/**
 * Swagger interface for NamespaceRequest
 */
@SuppressWarnings("swaggerwarnings")
public interface NamespaceRequestSwagger {
  /**
   * The annotation's name sets the documented key instead of the getter-derived one.
   */
  @ApiModelProperty(name = "namespaces")
  public NamespaceRequest getNamespaceRequest();
}
