/*
 * Serves read-only REST queries for the stored versions of a config set, backed by SQL DAOs.
 * getResources turns each property map from the query predicate into a version request.
 * getResponses looks each request up through the config-set DAO, fetching all versions when no
 * version id is given and one version otherwise. The entities are then mapped to response objects
 * and finally to Resource objects keyed by the 'versions/...' property ids. Create, update and
 * delete each throw SystemException, and the singleton holds only its DAOs between calls.
 */
package com.wellerix.configservice.spi.sql.providers;

import com.wellerix.common.rest.exception.ObjectNotFoundException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.spi.AbstractControllerResourceProvider;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Request;
import com.wellerix.common.rest.spi.RequestStatus;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.spi.ResourceImpl;
import com.wellerix.configservice.api.requests.ConfigSetVersionRequest;
import com.wellerix.configservice.api.resources.ConfigResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetVersionResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigSetVersionResponse;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigDAO;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigSetDAO;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigVersionDAO;
import com.wellerix.configservice.spi.sql.orm.dao.NamespaceDao;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ConfigSetVersionSqlProvider extends AbstractControllerResourceProvider {

	/**
	 * Every property id below is this key, a slash and a field name, for example
	 * "versions/versionId".
	 */
	public static final String RESPONSE_KEY = "versions";
	public static final String ALL_PROPERTIES = RESPONSE_KEY + "/*";
	public static final String CONFIGSETVERSION_ID = "id";
	public static final String CONFIGSETVERSION_NAME = "name";
	public static final String CONFIGSETVERSION_DISPLAYNAME = "displayName";
	public static final String CONFIGSETVERSION_NAMESPACENAME = "namespaceName";
	public static final String CONFIGSETVERSION_CONFIGNAME = "configName";
	public static final String CONFIGSETVERSION_VERSION = "versionId";
	public static final String CONFIGSETVERSION_MESSAGE = "message";
 	public static final String CONFIGSETVERSION_MESSAGE_DEFAULT_VAL = "";
	public static final String CONFIGSETVERSION_CREATED_TIMESTAMP = "createdTimestamp";
	public static final String CONFIGSETVERSION_LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";

	public static final String CONFIGSETVERSION_ID_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_ID;
	public static final String CONFIGSETVERSION_NAME_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_NAME;
	public static final String CONFIGSETVERSION_DISPLAYNAME_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_DISPLAYNAME;
	public static final String CONFIGSETVERSION_NAMESPACENAME_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_NAMESPACENAME;
	public static final String CONFIGSETVERSION_CONFIGNAME_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_CONFIGNAME;
	public static final String CONFIGSETVERSION_VERSION_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_VERSION;
 	public static final String CONFIGSETVERSION_MESSAGE_PROPERTY_ID = RESPONSE_KEY
 			+ '/' + CONFIGSETVERSION_MESSAGE;
	public static final String CONFIGSETVERSION_CREATED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY
			+ '/' + CONFIGSETVERSION_CREATED_TIMESTAMP;
 	public static final String CONFIGSETVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY
 			+ '/' + CONFIGSETVERSION_LAST_MODIFIED_TIMESTAMP;

	private ConfigDAO configDAO;
	private ConfigVersionDAO configVersionDAO;
	private ConfigSetDAO configSetDAO;
	private NamespaceDao namespaceDao;

	private static final Logger LOG = LoggerFactory
			.getLogger(ConfigSetVersionSqlProvider.class);

	/**
	 * The version id is the only primary-key property, so a single version is addressed by its
	 * number within a named config set and namespace.
	 */
	private static final Set<String> pkPropertyIds = ImmutableSet
			.<String> builder().add(CONFIGSETVERSION_VERSION_PROPERTY_ID)
			.build();

	public static final Set<String> propertyIds = ImmutableSet
			.<String> builder()
			.add(CONFIGSETVERSION_ID_PROPERTY_ID)
			.add(CONFIGSETVERSION_VERSION_PROPERTY_ID)
			.add(CONFIGSETVERSION_NAME_PROPERTY_ID)
			.add(CONFIGSETVERSION_NAMESPACENAME_PROPERTY_ID)
			.add(CONFIGSETVERSION_CONFIGNAME_PROPERTY_ID)
			.add(CONFIGSETVERSION_DISPLAYNAME_PROPERTY_ID)
			.add(CONFIGSETVERSION_MESSAGE_PROPERTY_ID)
			.add(CONFIGSETVERSION_CREATED_TIMESTAMP_PROPERTY_ID)
			.add(CONFIGSETVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID)
			.build();

	/**
	 * Maps each resource type in the URL hierarchy to the property that carries its key, so the
	 * namespace, config and config set names and the version number from the path arrive as these
	 * property ids in the predicate's maps.
	 */
	protected static final Map<Resource.Type, String> keyPropertyIds = ImmutableMap
			.<Resource.Type, String> builder()
			.put(ConfigSetVersionResourceDefinition.ConfigSetVersion,
					CONFIGSETVERSION_VERSION_PROPERTY_ID)
			.put(ConfigSetResourceDefinition.ConfigSet,
					CONFIGSETVERSION_NAME_PROPERTY_ID)
			.put(ConfigResourceDefinition.Config,
					CONFIGSETVERSION_CONFIGNAME_PROPERTY_ID)
			.put(NamespaceResourceDefinition.Namespace,
					CONFIGSETVERSION_NAMESPACENAME_PROPERTY_ID)
			.build();

	@Inject
	public ConfigSetVersionSqlProvider(ConfigSetDAO configSetDAO,
			NamespaceDao namespaceDao, ConfigDAO configDAO,
			ConfigVersionDAO configVersionDAO) {
		// The base class receives the resource type, the full set of supported property ids and
		// the key mapping.
		super(ConfigSetResourceDefinition.ConfigSet, propertyIds, keyPropertyIds);
		this.configSetDAO = configSetDAO;
		this.configVersionDAO = configVersionDAO;
		this.configDAO = configDAO;
		this.namespaceDao = namespaceDao;
	}

	@Override
	protected Set<String> getPKPropertyIds() {
		return pkPropertyIds;
	}

	@Override
	public RequestStatus deleteResources(Request request, Predicate predicate)
			throws SystemException {
		throw new SystemException(
				"The DELETE request is not supported.");
	}

	@Override
	public RequestStatus createResources(Request request)
			throws SystemException {
        throw new SystemException(
        		"The CREATE request is not supported.");
	}

	@Override
	public Set<Resource> getResources(Request request, Predicate predicate)
			throws ObjectNotFoundException {

		// A HashSet, so identical requests built from different predicate maps collapse into one
		// lookup.
		Set<ConfigSetVersionRequest> requests = new HashSet<ConfigSetVersionRequest>();

		LOG.info("Get 'ConfigSet' Version resource(s)");

		// With no predicate a single request with every field null is built, which getResponses
		// treats as a get-all because its version id is null.
		if (predicate == null) {
			requests.add(this.getRequest(null));
		} else {
			Set<Map<String, Object>> propertyMaps = getPropertyMaps(predicate);

			for (Map<String, Object> propertyMap : propertyMaps) {
				requests.add(this.getRequest(propertyMap));
			}
		}

		// Computed before the lookup and later passed with each value to setResourceProperty.
		final Set<String> requestedIds = getRequestPropertyIds(request,
				predicate);

		Set<ConfigSetVersionResponse> configSetVersionResponses = getResponses(requests);

		return convertResponsesToResources(configSetVersionResponses, requestedIds);
	}

	@Override
	public RequestStatus updateResources(Request request, Predicate predicate)
			throws SystemException {
        throw new SystemException(
        		"The UPDATE request is not supported.");
	}

	/**
	 * Builds one request from a predicate property map; a null map yields a request built from a
	 * single null argument.
	 */
	private ConfigSetVersionRequest getRequest(Map<String, Object> properties) {
		if (properties == null) {
			return new ConfigSetVersionRequest(null);
		}
		String configSetName = (String) properties
				.get(CONFIGSETVERSION_NAME_PROPERTY_ID);
		String namespaceName = (String) properties
				.get(CONFIGSETVERSION_NAMESPACENAME_PROPERTY_ID);
    	// A missing or empty message becomes the empty-string default.
    	String configSetMessage = StringUtils.defaultIfEmpty(
				(String) properties.get(CONFIGSETVERSION_MESSAGE_PROPERTY_ID),
				CONFIGSETVERSION_MESSAGE_DEFAULT_VAL);
    	
    	// The version arrives as a String and is parsed to a Long, so "3" becomes 3L; text that is
    	// not a number makes Long.parseLong throw NumberFormatException, and an absent value
    	// leaves the version null.
    	Long configSetVersion = null;
    	if (properties.get(CONFIGSETVERSION_VERSION_PROPERTY_ID) != null){
    		configSetVersion = Long.parseLong((String)properties
    				.get(CONFIGSETVERSION_VERSION_PROPERTY_ID));
    	}

		return new ConfigSetVersionRequest(
				configSetName, configSetVersion, namespaceName, configSetMessage);
	}

	/**
	 * Collects matching entities for all requests into one list before converting them; found
	 * entities are added in request order.
	 */
	private Set<ConfigSetVersionResponse> getResponses(
			Set<ConfigSetVersionRequest> requests)
			throws ObjectNotFoundException {
		List<ConfigSetEntity> configSetEntities = new ArrayList<ConfigSetEntity>();

		for (ConfigSetVersionRequest r : requests) {
			Long requestedConfigSetVersion = r.getVersionId();

			// No version id means every version of the named config set in the namespace is
			// returned.
			if (null == requestedConfigSetVersion) {
				configSetEntities.addAll(configSetDAO
						.getAllConfigSetVersions(r.getNamespaceName(), r.getName()));
				LOG.debug(
						"Received a GET ALL 'ConfigSet' Version(s) for 'ConfigSet' : '{}' under 'Namespace' : '{}'",
						r.getName(), r.getNamespaceName());
			} else {
				ConfigSetEntity csg = configSetDAO
						.getByNameVersionAndNamespace(
								r.getName(),
								requestedConfigSetVersion, r.getNamespaceName());
				LOG.debug(
						"Received a GET for 'ConfigSet' Version : '{}' of 'ConfigSet' : '{}' under 'Namespace' : '{}'",
						requestedConfigSetVersion, r.getName(), r.getNamespaceName());
				// A missing version is fatal only when it was the sole request; with several
				// requests it is skipped, so asking for versions 1 and 9 where only 1 exists
				// returns just version 1.
				if (null == csg) {
					if (requests.size() == 1) {
						throw new ObjectNotFoundException(
								"Cannot find config group set id : '"
										+ r.getVersionId() + "'");
					}
					continue;
				} else {
					configSetEntities.add(csg);
				}
			}
		}
		return convertEntitiesToResponses(configSetEntities);
	}

	/**
	 * Requires each entity to have a namespace entity and both timestamps set, since each is
	 * dereferenced; the result is a HashSet, so responses come back unordered.
	 */
	private Set<ConfigSetVersionResponse> convertEntitiesToResponses(
			List<ConfigSetEntity> configSetEntities) {
		Set<ConfigSetVersionResponse> responses = new HashSet<ConfigSetVersionResponse>();

		for (ConfigSetEntity csEntity : configSetEntities) {
			// Timestamps are turned into strings here, and the fourth constructor argument is
			// passed as null.
			ConfigSetVersionResponse response = new ConfigSetVersionResponse(csEntity.getId(), 
					csEntity.getName(), csEntity.getNamespaceEntity().getName(), null, 
					csEntity.getVersionId(), csEntity.getMessage(), csEntity.getCreatedTimestamp().toString(),
					csEntity.getLastModifiedTimestamp().toString());
			responses.add(response);
		}
		return responses;
	}

	/**
	 * Builds one ConfigSetVersion resource per response, passing each value through
	 * setResourceProperty together with the requested property ids.
	 */
	private Set<Resource> convertResponsesToResources(
			Set<ConfigSetVersionResponse> cgsvResponses,
			final Set<String> requestedIds) {
		Set<Resource> resources = new HashSet<Resource>();
		for (ConfigSetVersionResponse configSetVersionResponse : cgsvResponses) {
			Resource resource = new ResourceImpl(
					ConfigSetVersionResourceDefinition.ConfigSetVersion);
			setResourceProperty(resource, CONFIGSETVERSION_ID_PROPERTY_ID,
					configSetVersionResponse.getId(), requestedIds);
			setResourceProperty(resource, CONFIGSETVERSION_NAME_PROPERTY_ID,
					configSetVersionResponse.getName(), requestedIds);
			setResourceProperty(resource,
					CONFIGSETVERSION_NAMESPACENAME_PROPERTY_ID,
					configSetVersionResponse.getNamespaceName(), requestedIds);
			setResourceProperty(resource,
					CONFIGSETVERSION_VERSION_PROPERTY_ID,
					configSetVersionResponse.getVersionId(), requestedIds);
  			setResourceProperty(resource,
 					CONFIGSETVERSION_MESSAGE_PROPERTY_ID,
 					configSetVersionResponse.getMessage(), requestedIds);
			setResourceProperty(resource,
					CONFIGSETVERSION_CREATED_TIMESTAMP_PROPERTY_ID,
					configSetVersionResponse.getCreatedTimestamp(), requestedIds);
 			setResourceProperty(resource,
 					CONFIGSETVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
 					configSetVersionResponse.getLastModifiedTimestamp(), requestedIds);
			
			resources.add(resource);
		}
		return resources;
	}
}
