/*
 * Immutable bundle the service hands to RequestHandler; the body stays raw JSON text, and the URI
 * info supplies the raw query string the handler parses.
 */
package com.wellerix.common.rest.service;

import com.wellerix.common.rest.resources.ResourceInstance;

import javax.ws.rs.core.UriInfo;

/**
 * An HTTP request to a resource instance.
 */
public class Request {

  /**
   * The HTTP method of a request.
   */
  public enum Type {
    /**
     * ResourceRequestHandler handles GET, POST and PUT by name and sends every other value, DELETE
     * here, through its default branch.
     */
    GET, POST, PUT, DELETE
  }

  private final String m_body;
  private final UriInfo m_uriInfo;
  private final Type m_requestType;
  private final ResourceInstance m_resource;

  public Request(String body, UriInfo uriInfo, Type requestType, ResourceInstance resource) {
    m_body = body;
    m_uriInfo = uriInfo;
    m_requestType = requestType;
    m_resource = resource;
  }

  public String getBody() {
    return m_body;
  }

  public UriInfo getUriInfo() {
    return m_uriInfo;
  }

  public Type getRequestType() {
    return m_requestType;
  }

  public ResourceInstance getResource() {
    return m_resource;
  }
}
