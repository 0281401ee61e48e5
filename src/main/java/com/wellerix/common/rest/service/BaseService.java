/*
 * Subclasses build a ResourceInstance with createResource, then pass it to handleRequest with the
 * raw body, URI info and method. handleRequest returns the handler's Result as a JSON Response
 * carrying the Result's status.
 */
package com.wellerix.common.rest.service;

import com.wellerix.common.rest.handlers.RequestHandler;
import com.wellerix.common.rest.handlers.ResourceRequestHandler;
import com.wellerix.common.rest.resources.AbstractResourceInstanceFactoryImpl;
import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.spi.Resource;
import com.google.inject.Inject;

import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Base of the REST services: builds the resource instance of a request and answers the request
 * through the request handler.
 */
public abstract class BaseService {

  /**
   * Guice injects this field, so createResource needs a service that came from the injector.
   */
  @Inject
  private AbstractResourceInstanceFactoryImpl m_resourceFactory;

  /**
   * The handler has no instance fields, so one handler per service serves every request.
   */
  private final RequestHandler m_requestHandler = new ResourceRequestHandler();

  /**
   * @param type   the type addressed
   * @param mapIds the ids of the path by type; a null id of the type itself means the collection
   */
  protected ResourceInstance createResource(Resource.Type type,
                                            Map<Resource.Type, String> mapIds) {
    return m_resourceFactory.createResource(type, mapIds);
  }

  protected Response handleRequest(HttpHeaders headers, String body, UriInfo uriInfo,
                                   Request.Type requestType, ResourceInstance resource) {
    Result result = m_requestHandler.handleRequest(
        new Request(body, uriInfo, requestType, resource));
    // A null entity, as DELETE gives, produces a response without a body; error results carry
    // their status and message map.
    return Response.status(result.getStatus()).entity(result.getEntity())
        .type(MediaType.APPLICATION_JSON).build();
  }
}
