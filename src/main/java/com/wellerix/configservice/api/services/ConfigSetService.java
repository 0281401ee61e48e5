/*
 * Serves the JAX-RS endpoints for config sets within one namespace, which Guice assisted injection
 * fixes at construction. Each endpoint builds a ResourceInstance from the namespace and an
 * optional set name through createConfigSetResource. It hands that resource, with the headers,
 * body, URI info and HTTP verb, to the inherited handleRequest and returns its Response. A null
 * set name addresses the collection of sets. Paths below a named set are delegated: /configs to a
 * ConfigService and /versions to a ConfigSetVersionService, each built by a factory that setup
 * receives after construction.
 */
package com.wellerix.configservice.api.services;

import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.service.BaseService;
import com.wellerix.common.rest.service.Request;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigSetResponse;
import com.wellerix.configservice.api.services.factories.ConfigServiceFactory;
import com.wellerix.configservice.api.services.factories.ConfigSetVersionServiceFactory;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.Map;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Api(value = "ConfigSets", description = "Endpoint for collection of ConfigSets")
@Produces(MediaType.APPLICATION_JSON)
public class ConfigSetService extends BaseService {
  /**
   * Used as the dataType of the body parameters below; annotation attributes need compile-time
   * constants, so this must stay static final with a literal value.
   */
  private static final String CONFIGSET_REQUEST_TYPE =
      "com.wellerix.configservice.api.requests.SwaggerRequest.ConfigSetRequestSwagger";
  private static final Logger LOG = LoggerFactory
      .getLogger(ConfigSetService.class);
  /**
   * Set by setup, not the constructor; null if built without Guice, in which case getConfigHandler
   * would throw NullPointerException.
   */
  private ConfigServiceFactory configServiceFactory;
  /**
   * Same injection path and null case as configServiceFactory, used only by
   * getConfigSetVersionHandler.
   */
  private ConfigSetVersionServiceFactory configSetVersionServiceFactory;
  /**
   * Fixed per instance and passed on both into every resource map and into each sub-service
   * created below.
   */
  private String m_namespace_name;

  /**
   * Guice calls this after the assisted constructor, so both factories are ready before any
   * request method runs but not during construction.
   */
  @Inject
  public void setup(ConfigServiceFactory configServiceFactory,
      ConfigSetVersionServiceFactory configSetVersionServiceFactory) {
    this.configServiceFactory = configServiceFactory;
    this.configSetVersionServiceFactory = configSetVersionServiceFactory;
  }

  @Inject
  public ConfigSetService(@Assisted String namespaceName) {
    m_namespace_name = namespaceName;
  }

  /**
   * Lists the sets of the namespace: a null set name makes the resource address the collection.
   */
  @GET
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Returns all ConfigSets", response = ConfigSetResponse.ConfigSetResponseSwagger.class, responseContainer = "List")
  @io.swagger.annotations.ApiImplicitParams({
    // Documented for Swagger only; the method reads none of these itself, and they reach
    // handleRequest through the UriInfo.
    @ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields are mandatory)", dataType = "string", paramType = "query"),
    @ApiImplicitParam(name = "sortKey", value = "Sort resources by given parameter", dataType = "string", paramType = "query"),
    @ApiImplicitParam(name = "page_size", value = "The number of resources to be returned for the paged response.", defaultValue = "10", dataType = "integer", paramType = "query"),
    @ApiImplicitParam(name = "from", value = "The starting page resource (inclusive).  \"start\" is also accepted.", allowableValues = "range[0, infinity]", defaultValue = "0", dataType = "integer", paramType = "query"),
    @ApiImplicitParam(name = "to", value = "The ending page resource (inclusive).  \"end\" is also accepted.", allowableValues = "range[1, infinity]", dataType = "integer", paramType = "query") })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"),  
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response getConfigSets(String body, @Context HttpHeaders headers,
      @Context UriInfo ui) {
    ResourceInstance resource = createConfigSetResource(m_namespace_name, null);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * API to get information about a specific ConfigSet
   * 
   * @param body
   *          Must be empty
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configSetName
   *          Name of the ConfigSet
   * @return ConfigSet details
   */
  @GET
  @Path("{configSetName}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Returns information about a specific ConfigSet", response = ConfigSetResponse.ConfigSetResponseSwagger.class)
  @io.swagger.annotations.ApiImplicitParams(value = { @ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields are mandatory)", dataType = "string", paramType = "query", defaultValue = "configSets/*"
  ) })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response getConfigSet(String body, @Context HttpHeaders headers,
      @Context UriInfo ui,
      @ApiParam(required = true) @PathParam("configSetName") String configSetName) {
    // The path's set name fills the ConfigSet id, so the resource names one set rather than the
    // collection.
    ResourceInstance resource = createConfigSetResource(m_namespace_name,
        configSetName);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * API to get information about a specific ConfigSet
   * 
   * @param body
   *          Must be empty
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configSetName
   *          Name of the ConfigSet
   * @param id
   *          Id of the ConfigSet
   * @return ConfigSet details
   */
  @GET
  @Path("{configSetName}/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Returns information about a specific ConfigSet", response = ConfigSetResponse.ConfigSetResponseSwagger.class)
  @io.swagger.annotations.ApiImplicitParams(value = { @ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields are mandatory)", dataType = "string", paramType = "query", defaultValue = "configSets/*"
  ) })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response getConfigSets(String body, @Context HttpHeaders headers,
      @Context UriInfo ui,
      @ApiParam(required = true) @PathParam("configSetName") String configSetName,
      @ApiParam(required = true) @PathParam("id") Long id) {
    // Shares its Java name with the collection GET; JAX-RS tells them apart by @Path, not by name.
    // Literal segments win in JAX-RS matching, so GET on {configSetName}/configs or /versions goes
    // to the locators below, not here. A non-numeric id segment fails Long conversion, which
    // JAX-RS answers with 404.
    ResourceInstance resource = createConfigSetResource(m_namespace_name, configSetName);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * API to create one or more ConfigSets.
   * 
   * @param body
   *          Minimum set of properties
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @return New ConfigSet details
   */
  @POST
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Creates one or more ConfigSet(s) in a single request")
  @io.swagger.annotations.ApiImplicitParams(value = { @ApiImplicitParam(dataType = CONFIGSET_REQUEST_TYPE, paramType = "body", required = true, allowMultiple = true) })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 201, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 409, message = "The requested resource already exists."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response createConfigSet(String body, @Context HttpHeaders headers,
      @Context UriInfo ui) {
    // Collection resource with the POST verb; the body carries one or more sets to create, as the
    // allowMultiple annotation documents.
    ResourceInstance resource = createConfigSetResource(m_namespace_name, null);
    return handleRequest(headers, body, ui, Request.Type.POST, resource);
  }

  /**
   * API to update properties of a single ConfigSet
   * 
   * @param body
   *          Set of properties to update
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configSetName
   *          Name of the ConfigSet
   * @return Updated ConfigSet details
   */
  @PUT
  @Path("{configSetName}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Updates a namespace")
  @io.swagger.annotations.ApiImplicitParams(value = { @ApiImplicitParam(dataType = CONFIGSET_REQUEST_TYPE, paramType = "body") })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 404, message = "The requested resource doesn't exist."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response updateConfigSets(String body, @Context HttpHeaders headers,
      @Context UriInfo ui,
      @ApiParam(required = true) @PathParam("configSetName") String configSetName) {
    // Same single-set resource as getConfigSet, sent with the PUT verb so the body holds the
    // properties to change.
    ResourceInstance resource = createConfigSetResource(m_namespace_name,
        configSetName);
    return handleRequest(headers, body, ui, Request.Type.PUT, resource);
  }

  /**
   * Sub-resource locator for ConfigService
   * 
   */
  @Path("{configSetName}/configs")
  public ConfigService getConfigHandler(@Context javax.ws.rs.core.Request request,
      @PathParam("configSetName") String configSetName) {
    // Passes null as the version id, so configs reached by this route are addressed without a set
    // version; null sits in the middle position to match the order of ConfigService's constructor.
    return configServiceFactory.create(m_namespace_name, null, configSetName);
  }

  /**
   * Sub-resource locator for ConfigSetVersionService
   * 
   */
  @Path("{configSetName}/versions")
  public ConfigSetVersionService getConfigSetVersionHandler(@Context javax.ws.rs.core.Request request,
      @PathParam("configSetName") String configSetName) {
    // Only the namespace and set name are passed, so the version service is scoped to one set and
    // picks the version from its own paths.
    return configSetVersionServiceFactory.create(m_namespace_name, configSetName);
  }

  /**
   * Package-private helper used by every endpoint here. For example namespace ns1 and set s1 give
   * {Namespace=ns1, ConfigSet=s1}, while the collection endpoints pass null and give
   * {Namespace=ns1, ConfigSet=null}.
   */
  ResourceInstance createConfigSetResource(String namespacename,
      String configsetName) {
    // A new map per call keeps ids from one request out of another; HashMap allows the null set
    // name used for the collection.
    Map<Resource.Type, String> mapIds = new HashMap<>();
    mapIds.put(NamespaceResourceDefinition.Namespace, namespacename);
    mapIds.put(ConfigSetResourceDefinition.ConfigSet, configsetName);
    return createResource(ConfigSetResourceDefinition.ConfigSet, mapIds);
  }
}
