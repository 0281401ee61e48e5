/*
 * Root JAX-RS resource for /namespaces: it lists, reads, creates and updates namespaces, and
 * routes /namespaces/{name}/configSets to a per-namespace ConfigSetService. Each CRUD endpoint
 * builds a Namespace resource with createNamespaceResource, passing the path name, or null when no
 * single namespace is addressed. It then hands that resource, with the matching request type, to
 * BaseService.handleRequest. The only state is the ConfigSetServiceFactory set through the @Inject
 * setup method, which the configSets locator needs.
 */
package com.wellerix.configservice.api.services;

import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.service.BaseService;
import com.wellerix.common.rest.service.Request;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.NamespaceResponse;
import com.wellerix.configservice.api.services.factories.ConfigSetServiceFactory;
import com.google.inject.Inject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collections;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Service endpoint for requests to the
 * Namespace resource type.
 */
@Api(value = "Namespaces", description = "Endpoint for namespace-specific operations")
@Path("/namespaces")
@Produces({MediaType.APPLICATION_JSON})
public class NamespaceService extends BaseService {
  // A fully qualified class name given as a String so it can serve as the Swagger dataType of the
  // request body on the POST and PUT endpoints; annotation attributes need a compile-time
  // constant.
  private static final String NAMESPACE_REQUEST_TYPE = "com.wellerix.configservice.api.requests.SwaggerRequest" +
      ".NamespaceRequestSwagger";
  // Null until Guice calls setup after construction; getConfigSetHandler depends on it.
  private ConfigSetServiceFactory configSetServiceFactory;

  @Inject
  public void setup(ConfigSetServiceFactory configSetServiceFactory) {
    this.configSetServiceFactory = configSetServiceFactory;
  }

  /**
   * Retrieves all namespaces.
   *
   * @param headers client http headers
   * @param ui      the request URI
   * @return the Response for all namespaces
   */
  @SuppressWarnings("unchecked")
  @GET
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation(value = "Returns all config Namespaces", response = NamespaceResponse
      .NamespaceResponseSwagger.class, responseContainer = "List")
  @ApiImplicitParams({
      // These entries only feed the generated Swagger description; the method reads no query
      // parameter itself and passes UriInfo on to handleRequest.
      @ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields are mandatory)",
          dataType = "string", paramType = "query"),
      @ApiImplicitParam(name = "sortKey", value = "Sort resources by given parameter", dataType = "string",
          paramType = "query"),
      @ApiImplicitParam(name = "page_size", value = "The number of resources to be returned for the paged response.",
          defaultValue = "10", dataType = "integer", paramType = "query"),
      @ApiImplicitParam(name = "from", value = "The starting page resource (inclusive).  \"start\" is also accepted.",
          allowableValues = "range[0, infinity]", defaultValue = "0", dataType = "integer", paramType = "query"),
      @ApiImplicitParam(name = "to", value = "The ending page resource (inclusive).  \"end\" is also accepted.",
          allowableValues = "range[1, infinity]", dataType = "integer", paramType = "query")})
  @ApiResponses({@ApiResponse(code = 200, message = "Successful operation"),
      @ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @ApiResponse(code = 401, message = "Not authenticated"),
      @ApiResponse(code = 403, message = "Not permitted to perform the operation"),
      @ApiResponse(code = 500, message = "Internal server error")})
  public Response getNamespaces(String body,
                                @Context HttpHeaders headers,
                                @Context UriInfo ui) {
    // No name comes from the path here, so the namespace id is null; getNamespace differs only by
    // passing the name taken from the path.
    ResourceInstance resource = createNamespaceResource(null);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * Retrieve information about a specific namespace
   *
   * @param headers       client http header
   * @param ui            UriInfo the request uri
   * @param namespaceName the namespace name to match.
   * @return the namespace that matches the name
   */
  @GET
  @Path("{namespaceName}")
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation(value = "Returns information about a specific config Namespace", response = NamespaceResponse
      .NamespaceResponseSwagger.class)
  @ApiImplicitParams(@ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields " +
      "are mandatory)", dataType = "string", paramType = "query", defaultValue = "namespaces/*"))
  @ApiResponses({@ApiResponse(code = 200, message = "Successful operation"),
      @ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @ApiResponse(code = 401, message = "Not authenticated"),
      @ApiResponse(code = 403, message = "Not permitted to perform the operation"),
      @ApiResponse(code = 500, message = "Internal server error")})
  public Response getNamespace(String body,
                               @Context HttpHeaders headers,
                               @Context UriInfo ui,
                               @ApiParam(required = true) @PathParam("namespaceName") String namespaceName) {
    // Same Namespace resource type as the listing, but with the id from the path, for example
    // orders for GET /namespaces/orders.
    ResourceInstance resource = createNamespaceResource(namespaceName);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * Creates one or more namespace resources.
   *
   * @param headers client http header
   * @param ui      UriInfo the request uri
   * @return The response for the post request for the created namespaces
   */
  @POST
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation("Creates one or more Namespace(s)")
  @ApiImplicitParams(@ApiImplicitParam(dataType = NAMESPACE_REQUEST_TYPE, paramType = "body", required = true))
  @ApiResponses({@ApiResponse(code = 201, message = "Successful operation"),
      @ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"),
      @ApiResponse(code = 400, message = "Invalid arguments"),
      @ApiResponse(code = 409, message = "The requested resource already exists."),
      @ApiResponse(code = 401, message = "Not authenticated"),
      @ApiResponse(code = 403, message = "Not permitted to perform the operation"),
      @ApiResponse(code = 500, message = "Internal server error")})
  public Response createNamespace(String body,
                                  @Context HttpHeaders headers,
                                  @Context UriInfo ui) {

    // POST addresses the collection, so the resource carries a null name; the body, documented by
    // NAMESPACE_REQUEST_TYPE as required, is passed to handleRequest as the request content.
    ResourceInstance resource = createNamespaceResource(null);
    return handleRequest(headers, body, ui, Request.Type.POST, resource);
  }

  /**
   * Updates a namespace.
   *
   * @param body          Json Body request for the namespace
   * @param headers       client http header
   * @param ui            UriInfo the request uri
   * @param namespaceName the name of the namespace to update
   * @return response from the update
   */

  @PUT
  @Path("{namespaceName}")
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation("Updates a Namespace")
  @ApiImplicitParams(@ApiImplicitParam(dataType = NAMESPACE_REQUEST_TYPE, paramType = "body"))
  @ApiResponses({@ApiResponse(code = 200, message = "Successful operation"),
      @ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"),
      @ApiResponse(code = 400, message = "Invalid arguments"),
      @ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @ApiResponse(code = 401, message = "Not authenticated"),
      @ApiResponse(code = 403, message = "Not permitted to perform the operation"),
      @ApiResponse(code = 500, message = "Internal server error")})
  public Response updateNamespace(String body,
                                  @Context HttpHeaders headers,
                                  @Context UriInfo ui,
                                  @ApiParam(required = true) @PathParam("namespaceName") String namespaceName) {
    // PUT targets one namespace: the name from the path identifies it, and the body, whose Swagger
    // entry is not marked required, is passed along as the update content.
    ResourceInstance resource = createNamespaceResource(namespaceName);
    return handleRequest(headers, body, ui, Request.Type.PUT, resource);
  }

  /**
   * @param request       The client request
   * @param namespaceName The namespace
   * @return Sub Handler for configSet
   */
  @Path("{namespaceName}/configSets")
  public ConfigSetService getConfigSetHandler(@Context javax.ws.rs.core.Request request,
                                              @PathParam("namespaceName") String namespaceName) {
    // Sub-resource locator: JAX-RS hands the rest of the path to the ConfigSetService that the
    // factory builds for this namespace name.
    return configSetServiceFactory.create(namespaceName);
  }

  // Collections.singletonMap accepts a null value, so the null passed by the listing and POST
  // becomes an entry mapped to null; the map is read-only, and a put on it throws
  // UnsupportedOperationException.
  ResourceInstance createNamespaceResource(String namespaceName) {
    return createResource(NamespaceResourceDefinition.Namespace,
        Collections.singletonMap(NamespaceResourceDefinition.Namespace, namespaceName));
  }
}
