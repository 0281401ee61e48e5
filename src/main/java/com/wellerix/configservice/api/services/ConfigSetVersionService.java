/*
 * Serves the versions of one config set inside one namespace, as a JAX-RS sub-resource whose
 * namespace and config set names are fixed when Guice's assisted factory builds it. Listing all
 * versions reads straight from ConfigVersionSqlProvider and builds the JSON map here, with
 * optional paging. Fetching one version goes through BaseService.handleRequest, using a resource
 * that carries all three identifiers. Requests under a version's configs path are passed on to a
 * ConfigService made by the injected factory. Guice stores the names in the constructor, then
 * supplies the two factories through the setup method and the SQL provider through field
 * injection.
 */
package com.wellerix.configservice.api.services;

import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.service.BaseService;
import com.wellerix.common.rest.service.Request;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetVersionResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigSetVersionResponse;
import com.wellerix.configservice.api.services.factories.ConfigServiceFactory;
import com.wellerix.configservice.api.services.factories.ConfigVersionServiceFactory;
import com.wellerix.configservice.spi.sql.orm.dto.ConfigVersionDTO;
import com.wellerix.configservice.spi.sql.providers.ConfigVersionSqlProvider;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Api(value = "ConfigSetVersions", description = "Endpoint for collection of ConfigSet versions.")
@Produces({MediaType.APPLICATION_JSON})

public class ConfigSetVersionService extends BaseService {

  private static final String CONFIGSETVERSION_REQUEST_TYPE = "com.wellerix.configservice.api.requests.SwaggerRequest" +
      ".ConfigSetVersionRequestSwagger";
  private static final Logger LOG = LoggerFactory.getLogger(ConfigSetVersionService.class);

  // Set by the @Inject setup method, which Guice calls after construction; configServiceFactory
  // backs getConfigHandler.
  private ConfigServiceFactory configServiceFactory;
  private ConfigVersionServiceFactory configVersionServiceFactory;

  @Inject
  public void setup(ConfigServiceFactory configServiceFactory, ConfigVersionServiceFactory configVersionServiceFactory) {
    this.configServiceFactory = configServiceFactory;
    this.configVersionServiceFactory = configVersionServiceFactory;
  }

  // Filled by Guice field injection; getConfigSetVersions queries it directly rather than going
  // through handleRequest.
  @Inject
  private ConfigVersionSqlProvider configVersionSqlProvider;
  // Fixed per instance by the constructor, so one instance answers for exactly one namespace and
  // config set.
  private String m_namespace_name, m_configSet_name;

  // The two @Assisted names let Guice tell apart the two String parameters the factory passes;
  // without distinct names it could not bind them.
  @Inject
  public ConfigSetVersionService(@Assisted("namespaceName") String namespaceName,
                                 @Assisted("configSetName") String configSetName) {
    this.m_namespace_name = namespaceName;
    this.m_configSet_name = configSetName;
  }


  /**
   * Gets all the configset versions
   *
   * @return the response with the configSet Versions
   */
  @SuppressWarnings("unchecked")
  @GET
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Returns all ConfigSet versions", response = ConfigSetVersionResponse
      .ConfigSetVersionResponseSwagger.class, responseContainer = "List")
  @ApiImplicitParams({
      // Of these documented parameters the method reads only from and page_size; fields, sortKey
      // and to are listed for Swagger but do not shape this response.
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
  public Response getConfigSetVersions(String body, @Context HttpHeaders headers, @Context UriInfo ui) {
    MultivaluedMap<String, String> queryParams = ui.getQueryParameters();
    List<ConfigVersionDTO> configVersionDTOList;
    Map<String, Object> configVersionsListResponse = new HashMap<>();
    // Counted before the branch so both the paged and the full result report the same total, which
    // is also handed to the paged query; the count and both lists are keyed by the config set name
    // alone.
    long totalConfigVersions = configVersionSqlProvider.getTotalConfigVersions(this.m_configSet_name);
    // Paging applies only when both keys are present: ?from=20&page_size=10 gives offset 20 and
    // limit 10, whereas ?from=20 alone falls to the else branch and returns every version.
    if (queryParams.containsKey("from") && queryParams.containsKey("page_size")) {
      // A null first value falls back to offset 0 here and to limit 100 on the next line; a
      // non-numeric value makes Integer.parseInt throw NumberFormatException.
      int offset = queryParams.getFirst("from") != null ? Integer.parseInt(queryParams.getFirst("from")) : 0;
      int limit = queryParams.getFirst("page_size") != null ? Integer.parseInt(queryParams.getFirst("page_size")) :
          100;
      configVersionDTOList = configVersionSqlProvider.getConfigVersions(this.m_configSet_name, totalConfigVersions,
          offset, limit);
    } else {
      configVersionDTOList = configVersionSqlProvider.getAllConfigVersions(this.m_configSet_name);
    }
    // Serialized as a JSON object with the keys versions and totalVersions; Response.ok gives
    // status 200 whenever nothing above has thrown.
    configVersionsListResponse.put("versions", configVersionDTOList);
    configVersionsListResponse.put("totalVersions", totalConfigVersions);
    return Response.ok(configVersionsListResponse).build();
  }

  /**
   * Get a specific configSetVersion
   *
   * @param configSetVersionId the configSetVersion Id to find configsetversion for
   * @return the response for the configSetVersion
   */
  @GET
  @Path("{configSetVersionId}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Returns information about a specific ConfigSetVersion", response = ConfigSetVersionResponse
      .ConfigSetVersionResponseSwagger.class)
  @ApiImplicitParams(@ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields " +
      "are mandatory)", dataType = "string", paramType = "query", defaultValue = "configSets/*"))
  @ApiResponses({@ApiResponse(code = 200, message = "Successful operation"),
      @ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @ApiResponse(code = 401, message = "Not authenticated"),
      @ApiResponse(code = 403, message = "Not permitted to perform the operation"),
      @ApiResponse(code = 500, message = "Internal server error")})
  public Response getConfigSetVersion(String body, @Context HttpHeaders headers, @Context UriInfo ui,
                                      @ApiParam(required = true) @PathParam("configSetVersionId")
                                      String configSetVersionId) {
    // Unlike the listing, a single version goes through BaseService.handleRequest as a GET on a
    // resource identified by namespace, config set and version.
    ResourceInstance resource = createConfigSetVersionResource(m_namespace_name, m_configSet_name, configSetVersionId);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * @param request            The client request
   * @param configSetName      The configSetName
   * @param configSetVersionId The ConfigSetVersion Id
   * @return The config handler
   */
  @Path("{configSetVersionId}/configs")
  public ConfigService getConfigHandler(@Context javax.ws.rs.core.Request request,@PathParam("configSetName") String configSetName,
                                        @PathParam("configSetVersionId") String configSetVersionId) {

    // Sub-resource locator for {configSetVersionId}/configs: the returned ConfigService handles
    // the rest of the path. The config set name is taken from this instance's field, and the three
    // Strings go to the factory in the order namespace, version id, config set.
    return configServiceFactory.create(this.m_namespace_name,
        configSetVersionId,this.m_configSet_name);
  }

  ResourceInstance createConfigSetVersionResource(String namespacename, String configSetName,
                                                  String configSetVersionName) {
    // Each identifier is keyed by its resource type, so put order does not matter; for namespace
    // ns1, config set db and version 3 the map holds three entries and the resource is typed
    // ConfigSetVersion.
    Map<Resource.Type, String> mapIds = new HashMap<Resource.Type, String>();
    mapIds.put(NamespaceResourceDefinition.Namespace, namespacename);
    mapIds.put(ConfigSetResourceDefinition.ConfigSet, configSetName);
    mapIds.put(ConfigSetVersionResourceDefinition.ConfigSetVersion, configSetVersionName);


    return createResource(ConfigSetVersionResourceDefinition.ConfigSetVersion, mapIds);
  }


}
