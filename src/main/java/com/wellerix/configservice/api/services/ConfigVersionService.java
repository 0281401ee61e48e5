/*
 * Serves the versions of one config inside a config set version, as a JAX-RS sub-resource whose
 * four identifying names are fixed when Guice's assisted factory builds it. Both GET endpoints
 * build a ConfigVersion resource through createConfigVersionResource and hand it to
 * BaseService.handleRequest. Listing and single lookup therefore differ only in whether a config
 * version id is supplied. The config set version id may be null, and it is passed through to the
 * resource map as is.
 */
package com.wellerix.configservice.api.services;

import com.wellerix.common.rest.resources.ResourceInstance;
import com.wellerix.common.rest.service.BaseService;
import com.wellerix.common.rest.service.Request;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.configservice.api.resources.ConfigResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetVersionResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigVersionResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigVersionResponse;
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
import java.util.Map;

import javax.annotation.Nullable;
import javax.ws.rs.GET;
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

@Api(value = "ConfigVersions", description = "Endpoint for collection of config versions")
@Produces({MediaType.APPLICATION_JSON})

public class ConfigVersionService extends BaseService {

  private static final String CONFIGVERSION_REQUEST_TYPE = "com.wellerix.configservice.api.requests.SwaggerRequest" +
      ".ConfigVersionRequestSwagger";
  private static final Logger LOG = LoggerFactory.getLogger(ConfigVersionService.class);

  // Set once in the constructor and read by both endpoints; m_configSet_versionId is the only one
  // marked @Nullable.
  private String m_namespace_name, m_configSet_versionId, m_configSet_name,m_config_name;

  // Four distinct @Assisted names let Guice bind the four String arguments the factory passes;
  // @Nullable on configSetVersionId lets that one arrive as null without Guice rejecting it.
  @Inject
  public ConfigVersionService(@Assisted("namespaceName") String namespaceName,
                              @Assisted("configSetName") String configSetName,
                              @Assisted("configSetVersionId") @Nullable String configSetVersionId,
                              @Assisted("configName") String configName) {
    this.m_namespace_name = namespaceName;
    this.m_configSet_name = configSetName;
    this.m_configSet_versionId = configSetVersionId;
    this.m_config_name=configName;
  }


  /**
   * Gets all the config versions for a given config.
   *
   * @return the response with the config Versions
   */
  @GET
  @Path("")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Returns all ConfigVersions for a given Config", response = ConfigVersionResponse
      .ConfigVersionResponseSwagger.class, responseContainer = "List")
  @ApiImplicitParams({
      // These entries only describe query parameters for Swagger; the method passes UriInfo on to
      // handleRequest and reads none of them itself.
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
  public Response getConfigVersions(String body, @Context HttpHeaders headers, @Context UriInfo ui) {
    // Passing null as the config version id is what separates this listing from getConfigVersion,
    // which passes the id from the path; everything else is identical.
    ResourceInstance resource = createConfigVersionResource(m_namespace_name, m_configSet_versionId, m_configSet_name,m_config_name, null);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  /**
   * Get a specific config version
   *
   * @param configversionId the config version Id to find config version for
   * @return the response for the config version
   */
  @GET
  @Path("{configversionid}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Returns information about a specific ConfigVersion", response = ConfigVersionResponse
      .ConfigVersionResponseSwagger.class)
  @ApiImplicitParams(@ApiImplicitParam(name = "fields", value = "Filter fields in the response (identifier fields " +
      "are mandatory)", dataType = "string", paramType = "query", defaultValue = "versions/*"))
  @ApiResponses({@ApiResponse(code = 200, message = "Successful operation"),
      @ApiResponse(code = 404, message = "The requested resource doesn't exist."),
      @ApiResponse(code = 401, message = "Not authenticated"),
      @ApiResponse(code = 403, message = "Not permitted to perform the operation"),
      @ApiResponse(code = 500, message = "Internal server error")})
  public Response getConfigVersion(String body, @Context HttpHeaders headers, @Context UriInfo ui,
                                   @ApiParam(required = true) @PathParam("configversionid") String configversionId) {
    // The path template names the segment configversionid in lowercase, so the @PathParam name
    // must match it exactly or JAX-RS supplies null instead of the id.
    ResourceInstance resource = createConfigVersionResource(m_namespace_name, m_configSet_versionId, m_configSet_name,m_config_name,
        configversionId);
    return handleRequest(headers, body, ui, Request.Type.GET, resource);
  }

  // The call sites pass m_configSet_versionId in the second position, so reordering these
  // parameters would swap the ids silently, because all of them are Strings.
  ResourceInstance createConfigVersionResource(String namespacename, String configSetVersionId,
                                               String configSetName,String configName,
                                               String configVersionId) {
    // HashMap accepts null values, so a null configSetVersionId or configVersionId becomes an
    // entry mapped to null rather than a missing key; for a listing the map still holds five
    // entries, with ConfigVersion mapped to null.
    Map<Resource.Type, String> mapIds = new HashMap<Resource.Type, String>();
    mapIds.put(NamespaceResourceDefinition.Namespace, namespacename);
    mapIds.put(ConfigSetVersionResourceDefinition.ConfigSetVersion, configSetVersionId);
    mapIds.put(ConfigSetResourceDefinition.ConfigSet, configSetName);
    mapIds.put(ConfigResourceDefinition.Config,configName);
    mapIds.put(ConfigVersionResourceDefinition.ConfigVersion, configVersionId);

    // The resource type is always ConfigVersion here; the five ids locate it under its namespace,
    // config set, config set version and config.
    return createResource(ConfigVersionResourceDefinition.ConfigVersion, mapIds);
  }

}
