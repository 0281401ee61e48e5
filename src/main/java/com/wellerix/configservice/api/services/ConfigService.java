/*
 * Serves the JAX-RS endpoints for the configs inside one config set, scoped by a namespace, a set
 * name and an optional set version that Guice assisted injection fixes when the instance is built.
 * Each endpoint turns those three ids and an optional config name into a ResourceInstance through
 * createConfigResource. It then passes that resource, with the headers, raw body, URI info and
 * HTTP verb, to the inherited handleRequest, whose Response is returned unchanged. A null config
 * name addresses the whole collection, so the collection GET, POST and PUT share one resource and
 * differ only in verb. Paths ending in /versions go to a ConfigVersionService built by a factory
 * that setup receives after construction.
 */
package com.wellerix.configservice.api.services;

import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.service.BaseService;
import com.wellerix.common.rest.service.Request;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.configservice.api.resources.ConfigResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetVersionResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigResponse;
import com.wellerix.configservice.api.services.factories.ConfigVersionServiceFactory;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.ws.rs.DELETE;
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

@Api(value = "Config", description = "Endpoint for collection of Configs")
@Produces(MediaType.APPLICATION_JSON)
public class ConfigService extends BaseService {
  /**
   * Used as the dataType of the body parameters below; annotation attributes accept only
   * compile-time constants, so this must stay static final and initialised with a literal.
   */
  private static final String CONFIG_REQUEST_TYPE =
      "com.wellerix.configservice.api.requests.SwaggerRequest.ConfigRequestSwagger";
  private static final Logger LOG = LoggerFactory
      .getLogger(ConfigService.class);
  /**
   * Fixed for the instance's lifetime; every resource this service builds carries it as the
   * Namespace id.
   */
  private String m_namespace_name;
  /**
   * May be null: ConfigSetService.getConfigHandler creates this service with no version id, and
   * the null is then stored under ConfigSetVersion in every resource map and passed on to the
   * version service.
   */
  private String m_configSet_versionId = null;
  /**
   * Every resource this service builds carries it as the ConfigSet id.
   */
  private String m_configSet_name;
  /**
   * Set by Guice through setup, not by the constructor; if an instance is built without Guice it
   * stays null and getConfigVersionHandler would throw NullPointerException.
   */
  private ConfigVersionServiceFactory configVersionServiceFactory;

  /**
   * Guice runs method injection after the assisted constructor returns, so this factory can be
   * used by request methods but not from inside the constructor.
   */
  @Inject
  public void setup(ConfigVersionServiceFactory configVersionServiceFactory) {
    this.configVersionServiceFactory = configVersionServiceFactory;
  }

  @Inject
  public ConfigService(
      @Assisted("namespaceName") String namespaceName,
      @Assisted("configSetVersionId") @Nullable String configSetVersionId,
      @Assisted("configSetName") String configSetName) {
    m_namespace_name = namespaceName;
    // Marked @Nullable because a null here is a valid state, meaning configs addressed without a
    // set version.
    m_configSet_versionId = configSetVersionId;
    m_configSet_name = configSetName;
  }

  /**
   * Lists the configs of the set: a null configName makes the resource address the collection, and
   * paging, sorting and field filtering come from the query string.
   */
  @GET
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Returns all Configs for a given ConfigSet", response = ConfigResponse.ConfigResponseSwagger.class, responseContainer = "List")
  @io.swagger.annotations.ApiImplicitParams({
    // These query parameters are documented for Swagger only; the method reads none of them
    // itself, and they reach handleRequest inside the UriInfo.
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
  public Response getConfigs(String body, @Context HttpHeaders headers,
      @Context UriInfo ui) {
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, null);
    // The body is forwarded even for GET; what happens to a non-empty one is up to handleRequest.
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * API to get information about a specific Config
   * 
   * @param body
   *          Must be empty
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configName
   *          Name of the Config
   * @return Config details
   */
  @GET
  @Path("{configName}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Returns information about a specific Config", response = ConfigResponse.ConfigResponseSwagger.class)
  @io.swagger.annotations.ApiImplicitParams({ @ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields are mandatory)", dataType = "string", paramType = "query", defaultValue = "configs/*"
  ) })
  @io.swagger.annotations.ApiResponses(value = {
      @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response getConfig(String body, @Context HttpHeaders headers,
      @Context UriInfo ui,
      @ApiParam(required = true) @PathParam("configName") String configName) {
    // The path's configName fills the Config id, so the resource names one config; for example
    // namespace ns1, set s1, no version and path app.timeout give {Namespace=ns1, ConfigSet=s1,
    // ConfigSetVersion=null, Config=app.timeout}.
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, configName);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * API to create a new Config
   * 
   * @param body
   *          Minimum set of properties
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configName
   *          Name of the Config
   * @return New config details
   */
  @POST
  @Path("{configName}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Creates a Config")
  @io.swagger.annotations.ApiImplicitParams({ @ApiImplicitParam(dataType = CONFIG_REQUEST_TYPE, paramType = "body") })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 201, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 409, message = "The requested resource already exists."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response createConfig(String body,
      @Context HttpHeaders headers,
      @Context UriInfo ui,
      @ApiParam(required = true) @PathParam("configName") String configName) {

    // Same single-config resource as getConfig; only the verb handed to handleRequest differs, and
    // the new config's properties travel in the body.
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, configName);
    return handleRequest(headers, body, ui, Request.Type.POST, resource);
  }

  /**
   * API to create multiple Configs
   * 
   * @param body
   *          Minimum set of properties
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @return New config details
   */
  @POST
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Creates multiple Config(s) in a single request")
  @io.swagger.annotations.ApiImplicitParams({ @ApiImplicitParam(dataType = CONFIG_REQUEST_TYPE, paramType = "body", allowMultiple = true) })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 201, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 409, message = "The requested resource already exists."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response createConfigs(String body, @Context HttpHeaders headers,
      @Context UriInfo ui) {
    // Collection resource with the POST verb; which configs to create is carried entirely by the
    // body, which the Swagger annotation marks as allowing several entries.
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, null);
    return handleRequest(headers, body, ui, Request.Type.POST, resource);
  }

  /**
   * API to update properties of a single Config
   * 
   * @param body
   *          Set of properties to update
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configName
   *          Name of the Config
   * @return Updated Config details
   */
  @PUT
  @Path("{configName}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Updates single Config")
  @io.swagger.annotations.ApiImplicitParams({ @ApiImplicitParam(dataType = CONFIG_REQUEST_TYPE, paramType = "body", allowMultiple = true) })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 201, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 409, message = "The requested resource already exists."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response updateConfig(String body,
      @Context HttpHeaders headers,
      @Context UriInfo ui,
      @ApiParam(required = true) @PathParam("configName") String configName) {

    // Same single-config resource as getConfig and createConfig, now with the PUT verb and the
    // changed properties in the body.
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, configName);
    return handleRequest(headers, body, ui, Request.Type.PUT, resource);
  }

  /**
   * API to update properties of multiple Configs
   * 
   * @param body
   *          Set of properties to update
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @return Updated Configs details
   */
  @PUT
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Updates multiple Config(s) in a single request")
  @io.swagger.annotations.ApiImplicitParams({ @ApiImplicitParam(dataType = CONFIG_REQUEST_TYPE, paramType = "body", allowMultiple = true) })
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 201, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 409, message = "The requested resource already exists."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response updateConfigs(String body, @Context HttpHeaders headers,
      @Context UriInfo ui) {
    // Collection resource with the PUT verb; the body names which configs change, since no config
    // name is fixed by the path.
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, null);
    return handleRequest(headers, body, ui, Request.Type.PUT, resource);
  }

  /**
   * Sub-resource locator for ConfigVersionService
   * 
   */
  @Path("{configName}/versions")
  public ConfigVersionService getConfigVersionHandler(@Context javax.ws.rs.core.Request request,
      @PathParam("configName") String configName) {
    // The argument order here is namespace, set name, version id, config name, which differs from
    // this class's constructor where the version id comes before the set name; keep it aligned
    // with ConfigVersionServiceFactory.create if either changes. The version id may be null, as
    // stored.
    return configVersionServiceFactory.create(m_namespace_name,
        m_configSet_name, m_configSet_versionId, configName);
  }
  
  /**
   * Delete the Config
   * 
   * @param body
   *          Delete resources with list of comma separated ids.
   * @param headers
   *          HTTP headers
   * @param ui
   *          For URI infomration
   * @param configName
   *          Name of the Config
   * @return Response of status code
   */
  @DELETE
  @Path("{configName}")
  @Produces(MediaType.APPLICATION_JSON)
  @io.swagger.annotations.ApiOperation(value = "Delete the Config")
  @io.swagger.annotations.ApiResponses(value = { 
      @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation"), 
      @io.swagger.annotations.ApiResponse(code = 202, message = "Request is accepted, but not completely processed yet"), 
      @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid arguments"), 
      @io.swagger.annotations.ApiResponse(code = 404, message = "The requested resource doesn't exist."), 
      @io.swagger.annotations.ApiResponse(code = 401, message = "Not authenticated"), 
      @io.swagger.annotations.ApiResponse(code = 403, message = "Not permitted to perform the operation"), 
      @io.swagger.annotations.ApiResponse(code = 500, message = "Internal server error") })
  public Response deleteConfig(String body, @Context HttpHeaders headers,
      @Context UriInfo ui, 
      @io.swagger.annotations.ApiParam(required = true) @PathParam("configName") String configName) {
    // Logged before the resource is built, so the entry appears even when handleRequest later
    // fails; SLF4J fills the placeholder only if INFO is enabled.
    LOG.info("Received request to delete config {} ",
        configName);
    ResourceInstance resource = createConfigResource(m_namespace_name,
        m_configSet_versionId, m_configSet_name, configName);
    return handleRequest(headers, body, ui, Request.Type.DELETE, resource);
  }

  /**
   * Builds the id map for one resource or a collection. A null configName means the collection of
   * configs.
   */
  ResourceInstance createConfigResource(String namespaceName,
      String configSetVersionId, String configSetName, String configName) {
    // A new map per call, so each request gets its own ids; HashMap accepts the null values used
    // for a missing version id or config name.
    Map<Resource.Type, String> mapIds = new HashMap<>();
    mapIds.put(NamespaceResourceDefinition.Namespace, namespaceName);
    mapIds.put(ConfigSetResourceDefinition.ConfigSet, configSetName);
    mapIds.put(ConfigSetVersionResourceDefinition.ConfigSetVersion, configSetVersionId);
    // This entry is what separates one config from the collection: a value names a single config,
    // null leaves the whole set.
    mapIds.put(ConfigResourceDefinition.Config, configName);
    // The first argument names the leaf type the resource stands for, while the map holds the ids
    // of that leaf and all of its parents.
    return createResource(ConfigResourceDefinition.Config, mapIds);
  }
}
