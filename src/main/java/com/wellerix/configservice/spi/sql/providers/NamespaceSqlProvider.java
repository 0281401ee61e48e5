/*
 * Handles create, update and read of namespaces over REST, backed by a NamespaceDao. Each
 * operation first turns incoming property maps into NamespaceRequest objects through getRequest,
 * which fills defaults and, depending on the operation, validates name, display name and message.
 * The requests then go to a worker method run through the base class's createResources or
 * modifyResources wrapper, or to getResponses for reads. Create checks every request before saving
 * any, then re-reads each saved row for its id and timestamps. Update writes only changed display
 * names or messages, and delete throws SystemException.
 */
package com.wellerix.configservice.spi.sql.providers;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.ObjectNotFoundException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.RestApiException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.UnsupportedPropertyException;
import com.wellerix.common.rest.exception.backend.DuplicateResourceException;
import com.wellerix.common.rest.spi.AbstractControllerResourceProvider;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Request;
import com.wellerix.common.rest.spi.RequestStatus;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.spi.ResourceImpl;
import com.wellerix.configservice.api.requests.NamespaceRequest;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.NamespaceResponse;
import com.wellerix.configservice.spi.sql.orm.dao.NamespaceDao;
import com.wellerix.configservice.spi.sql.orm.entities.NamespaceEntity;
import com.wellerix.configservice.utils.Constants;
import com.wellerix.configservice.utils.Utils;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class NamespaceSqlProvider extends AbstractControllerResourceProvider {

	private static final Logger LOG = LoggerFactory
			.getLogger(NamespaceSqlProvider.class);

	public static final String RESPONSE_KEY = "namespaces";
	public static final String ALL_PROPERTIES = RESPONSE_KEY + "/*";
	public static final String NAMESPACE_ID = "id";
	public static final String NAMESPACE_NAME = "name";
	public static final String NAMESPACE_DISPLAYNAME = "displayName";
	public static final String NAMESPACE_USER = "user";
	public static final String NAMESPACE_APPLICATION = "application";
	public static final String NAMESPACE_MESSAGE = "message";
 	public static final String NAMESPACE_MESSAGE_DEFAULT_VAL = "";
	public static final String NAMESPACE_CREATED_TIMESTAMP = "createdTimestamp";
	public static final String NAMESPACE_LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";

	public static final String NAMESPACE_ID_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_ID;
	public static final String NAMESPACE_NAME_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_NAME;
	public static final String NAMESPACE_DISPLAYNAME_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_DISPLAYNAME;
	public static final String NAMESPACE_USER_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_USER;
	public static final String NAMESPACE_APPLICATION_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_APPLICATION;
	public static final String NAMESPACE_MESSAGE_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_MESSAGE;
	public static final String NAMESPACE_CREATED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_CREATED_TIMESTAMP;
	public static final String NAMESPACE_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY + '/'
			+ NAMESPACE_LAST_MODIFIED_TIMESTAMP;

	private NamespaceDao namespaceDao;

	/**
	 * Unlike the key mapping below, which keys a namespace by its name, the primary key here is
	 * the numeric id property.
	 */
	private static final Set<String> pkPropertyIds = ImmutableSet
			.<String> builder().add(NAMESPACE_ID_PROPERTY_ID)
			.build();

	public static final Set<String> propertyIds = ImmutableSet
			.<String> builder()
			.add(NAMESPACE_ID_PROPERTY_ID)
			.add(NAMESPACE_NAME_PROPERTY_ID)
			.add(NAMESPACE_DISPLAYNAME_PROPERTY_ID)
			.add(NAMESPACE_APPLICATION_PROPERTY_ID)
			.add(NAMESPACE_USER_PROPERTY_ID)
			.add(NAMESPACE_MESSAGE_PROPERTY_ID)
			.add(NAMESPACE_CREATED_TIMESTAMP_PROPERTY_ID)
			.add(NAMESPACE_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID)
			.build();

	/**
	 * A namespace is addressed in the URL by its name, so the path segment arrives as the
	 * "namespaces/name" property.
	 */
	protected static final Map<Resource.Type, String> keyPropertyIds = ImmutableMap
			.<Resource.Type, String> builder()
			.put(NamespaceResourceDefinition.Namespace, NAMESPACE_NAME_PROPERTY_ID)
			.build();

	@Inject
	public NamespaceSqlProvider(NamespaceDao namespaceDao) {
		super(NamespaceResourceDefinition.Namespace, propertyIds, keyPropertyIds);
		this.namespaceDao = namespaceDao;
	}

	@Override
	protected Set<String> getPKPropertyIds() {
		return pkPropertyIds;
	}

	@Override
    public RequestStatus createResources(final Request request)
        throws SystemException, ResourceAlreadyExistsException, NoSuchParentResourceException {

        Set<NamespaceRequest> requests = new HashSet<>();

        // Every map is converted with CREATE validation before anything is written, so a single
        // invalid name or oversized message stops the whole request.
        for (Map<String, Object> propertyMap : request.getProperties()) {
        	try {
        		requests.add(getRequest(propertyMap, "CREATE"));
        	} catch (SystemException e) {
				e.printStackTrace();
				throw e;
			}
        }

        // The worker runs inside the inherited createResources wrapper; its checked exceptions are
        // printed and rethrown unchanged.
        Set<Resource> associatedResources = createResources(() -> {
			try {
				return createNamespaceResources(requests);
			} catch (RestApiException e) {
				e.printStackTrace();
				throw e;
			}
		});

		// The created resources, with their generated ids and timestamps, are returned in the
		// status.
		return getRequestStatus(null, associatedResources);
	}

	/**
	 * Works in two passes over the requests: the first only checks names, so an empty or already
	 * existing name aborts before any namespace from this request is saved, and the second saves
	 * and builds resources.
	 */
	private Set<Resource> createNamespaceResources(Set<NamespaceRequest> requests)
			throws RestApiException {
		Set<Resource> resources = new HashSet<>();

		LOG.info("Creating namespace resource(s)");

		for (NamespaceRequest request : requests) {
			String namespaceName = request.getName();

			// Namespace name is required.
			if (StringUtils.isEmpty(namespaceName)) {
				throw new RestApiException(
						"Namespace name must be supplied.");
			}

			// Namespace name should not already exist.
			if (namespaceDao.getNamespace(namespaceName) != null) {
				String message;
				// With one request the duplicate name is quoted; with several the message stays
				// generic rather than naming which one clashed.
				if (requests.size() == 1) {
					 message = "The requested namespace name : '" + namespaceName
								+ "' to be created already exists.";
				} else {
					message = "One or more of the requested namespace names already exists.";
				}
				throw new DuplicateResourceException(message);
			}
		}

		for (NamespaceRequest request : requests) {
			String namespaceName = request.getName();
			String displayName = request.getDisplayName();
			String message = request.getMessage();

			NamespaceEntity namespaceEntity = new NamespaceEntity();
			namespaceEntity.setName(namespaceName);
			namespaceEntity.setDisplayName(displayName);
			namespaceEntity.setMessage(message);

			// Saving does not return the id or audit timestamps, which is why the row is read back
			// by name straight after.
			namespaceDao.save(namespaceEntity);

			// Get the saved entity to have the audit data and construct the response to be returned
			NamespaceEntity savedNameSpace = namespaceDao.getNamespace(namespaceName);

			// Properties are set directly rather than through setResourceProperty, so every listed
			// field is returned regardless of what the caller asked for; user and application are
			// not set.
			Resource resource = new ResourceImpl(NamespaceResourceDefinition.Namespace);
			resource.setProperty(NAMESPACE_ID_PROPERTY_ID, savedNameSpace.getId());
			resource.setProperty(NAMESPACE_NAME_PROPERTY_ID, savedNameSpace.getName());
			resource.setProperty(NAMESPACE_DISPLAYNAME_PROPERTY_ID, savedNameSpace.getDisplayName());
			resource.setProperty(NAMESPACE_MESSAGE_PROPERTY_ID, savedNameSpace.getMessage());
			resource.setProperty(NAMESPACE_CREATED_TIMESTAMP_PROPERTY_ID, savedNameSpace.getCreatedTimestamp().toString());
			resource.setProperty(NAMESPACE_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID, savedNameSpace.getLastModifiedTimestamp().toString());
			
			LOG.info("Created 'Namespace' Resource : " + savedNameSpace.toString());
			resources.add(resource);
		}
		return resources;
	}

	// Only display name and message can be modified.
	@Override
	public RequestStatus updateResources(Request request, Predicate predicate)
			throws SystemException, UnsupportedPropertyException,
			NoSuchResourceException, NoSuchParentResourceException {

		Set<NamespaceRequest> requests = new HashSet<>();

		// Only the first property map of the request body is used; it is merged with the predicate
		// so each targeted namespace gets one map carrying the new values.
		Iterator<Map<String, Object>> iterator = request.getProperties().iterator();

		if (iterator.hasNext()) {
			for (Map<String, Object> propertyMap : getPropertyMaps(
					iterator.next(), predicate)) {
				try {
					// UPDATE skips the name character and length checks in getRequest, but the
					// message size limit still applies.
					requests.add(getRequest(propertyMap, "UPDATE"));
				} catch (SystemException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}

		// The worker runs inside the inherited modifyResources wrapper and returns null because no
		// resources are reported back.
		modifyResources(() -> {
			try {
				updateNamespaceResources(requests);
			} catch (RestApiException | NoSuchResourceException e) {
				e.printStackTrace();
				throw e;
			}
			return null;
		});

		return getRequestStatus(null);
	}

	/**
	 * Synchronized on this singleton, so concurrent updates run one after another through the
	 * read-compare-write sequence.
	 */
	private synchronized void updateNamespaceResources(Set<NamespaceRequest> requests)
			throws RestApiException, NoSuchResourceException {
		// Requests are applied in iteration order; a missing or unknown name throws part-way,
		// after earlier namespaces in the set may already have been updated.
		for (NamespaceRequest request : requests) {
			String requestedNamespaceName = request.getName();

			// Namespace name is required.
			if (StringUtils.isEmpty(requestedNamespaceName)) {
				throw new RestApiException("Namespace 'name' is required");
			}

			NamespaceEntity ns = namespaceDao
					.getNamespace(requestedNamespaceName);
			if (ns == null) {
				throw new NoSuchResourceException("Passed-in Namespace : '"
						+ requestedNamespaceName + "' does not exist.");
			} else {
				// Nothing is written unless the new display name or message differs from the
				// stored one. The display name falls back to the name in getRequest, and the name
				// was checked non-empty above, so it is never null here.
				if (!request.getDisplayName().equals(ns.getDisplayName())
						|| !request.getMessage().equals(ns.getMessage())) {
					// The message was defaulted to the empty string in getRequest, so clearing the
					// message field in a request stores an empty message.
					ns.setDisplayName(request.getDisplayName());
					ns.setMessage(request.getMessage());
					namespaceDao.update(ns);
					LOG.info("Updated 'Namespace' Resource : " + ns.toString());
				}
			}
		}
	}

	@Override
	public RequestStatus deleteResources(Request request, Predicate predicate)
			throws SystemException {
		throw new SystemException("The DELETE request is not supported");
	}

	@Override
	public Set<Resource> getResources(Request request, final Predicate predicate)
			throws ObjectNotFoundException {

		Set<NamespaceRequest> requests = new HashSet<>();

		LOG.info("Get Namespace resources");

		// No predicate gives an all-null request, which getResponses treats as a request for every
		// namespace.
		if (predicate == null) {
			try {
				// For reads a SystemException from validation is printed and swallowed, so that
				// request is simply left out instead of failing the query.
				requests.add(getRequest(null, "GET"));
			} catch (SystemException e) {
				e.printStackTrace();
			}
		} else {
			Set<Map<String, Object>> propertyMaps = getPropertyMaps(predicate);
			for (Map<String, Object> propertyMap : propertyMaps) {
				try {
					requests.add(getRequest(propertyMap, "GET"));
				} catch (SystemException e) {
					e.printStackTrace();
				}
			}
		}

		final Set<String> requestedIds = getRequestPropertyIds(request,
				predicate);

		Set<NamespaceResponse> namespaceResponses = getResponses(requests);

		return convertResponsesToResources(namespaceResponses, requestedIds);
	}

	/**
	 * Converts one property map into a request; opType decides how strict the validation is, and a
	 * null map gives an all-null request used for get-all.
	 */
	private NamespaceRequest getRequest(Map<String, Object> properties, String opType)
			throws SystemException {
		if (properties == null) {
			return new NamespaceRequest(null, null, null);
		}
		
		String nsName = (String) properties
				.get(NAMESPACE_NAME_PROPERTY_ID);
    	// An empty or missing display name falls back to the name, so creating "ns1" without one
    	// stores "ns1" as its display name.
    	String nsDisplayName = StringUtils.defaultIfEmpty(
				(String) properties.get(NAMESPACE_DISPLAYNAME_PROPERTY_ID),
				nsName);

    	// Only CREATE checks the name's characters and length; the display name's length is
    	// checked only when it differs from the name, since the name was already checked.
    	if (opType.equalsIgnoreCase("CREATE")){
    		// Verify the namespace & display name according to standard rules.
    		Utils.verifyAllowedCharsInResName(nsName);
    		Utils.verifyResNameLength(nsName);
    		if (!nsName.equals(nsDisplayName)){
    			Utils.verifyResNameLength(nsDisplayName);
    		}
    	}
    	
    	String nsMessage = StringUtils.defaultIfEmpty(
				(String) properties.get(NAMESPACE_MESSAGE_PROPERTY_ID),
				NAMESPACE_MESSAGE_DEFAULT_VAL);
    	// The message size limit is checked for every operation type, including reads with a
    	// message in the predicate.
    	Utils.verifyMsgStrSizeWithinLimits(nsMessage, Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE);

		return new NamespaceRequest(nsName, nsDisplayName,
				nsMessage);
	}

	/**
	 * Same lookup rules as for config-set versions: a null name returns every namespace, and an
	 * unknown name fails only when it is the sole request, otherwise it is skipped.
	 */
	private Set<NamespaceResponse> getResponses(
			Set<NamespaceRequest> requests)
			throws ObjectNotFoundException {
		List<NamespaceEntity> namespacesEntities = new ArrayList<>();

		for (NamespaceRequest r : requests) {
			String requestedNamespaceName = r.getName();

			// Get query with no predicate specified.
			if (null == requestedNamespaceName) {
				LOG.debug("Received a GET ALL 'Namespaces' request");
				namespacesEntities.addAll(namespaceDao.getAllNamespaces());

			} else {
				LOG.debug("Received a GET 'Namespace' request for : '{}'",
						requestedNamespaceName);

				NamespaceEntity ns = namespaceDao
						.getNamespace(requestedNamespaceName);

				if (null == ns) {
					if (requests.size() == 1) {
						throw new ObjectNotFoundException(
								"Cannot find namespace '"
										+ requestedNamespaceName + "'");
					}
					continue;
				} else {
					namespacesEntities.add(ns);
				}
			}
		}
		return convertEntitiesToResponses(namespacesEntities);
	}

	/**
	 * Each entity must have both timestamps set, as they are turned into strings here; collecting
	 * into a set drops any equal responses.
	 */
	private Set<NamespaceResponse> convertEntitiesToResponses(
			List<NamespaceEntity> namespacesEntities) {
		return namespacesEntities.stream()
				.map(item -> new NamespaceResponse(item.getId(), item
						.getName(), item.getDisplayName(), item.getMessage(),
						item.getCreatedTimestamp().toString(), item.getLastModifiedTimestamp().toString()))
				.collect(Collectors.toSet());
	}

	/**
	 * Builds one Namespace resource per response, passing each value through setResourceProperty
	 * together with the requested property ids.
	 */
	private Set<Resource> convertResponsesToResources(
			Set<NamespaceResponse> namespaceResponses,
			final Set<String> requestedIds) {
		Set<Resource> resources = new HashSet<Resource>();
		for (NamespaceResponse namespaceResponse : namespaceResponses) {
			Resource resource = new ResourceImpl(
					NamespaceResourceDefinition.Namespace);
			setResourceProperty(resource, NAMESPACE_ID_PROPERTY_ID,
					namespaceResponse.getId(), requestedIds);
			setResourceProperty(resource, NAMESPACE_NAME_PROPERTY_ID,
			namespaceResponse.getName(), requestedIds);
			setResourceProperty(resource, NAMESPACE_DISPLAYNAME_PROPERTY_ID,
					namespaceResponse.getDisplayName(), requestedIds);
 			setResourceProperty(resource, NAMESPACE_MESSAGE_PROPERTY_ID,
 					namespaceResponse.getMessage(), requestedIds);
 			setResourceProperty(resource, NAMESPACE_CREATED_TIMESTAMP_PROPERTY_ID,
 					namespaceResponse.getCreatedTimestamp(), requestedIds);
 			setResourceProperty(resource, NAMESPACE_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
 					namespaceResponse.getLastModifiedTimestamp(), requestedIds);
  			resources.add(resource);
		}
		return resources;
	}
}
