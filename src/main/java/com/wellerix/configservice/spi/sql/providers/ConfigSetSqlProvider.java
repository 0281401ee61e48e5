/*
 * Serves REST create, update and read calls for ConfigSets stored in SQL, each addressed by its
 * name under a parent Namespace. Incoming property maps are first turned into ConfigSetRequest
 * objects by getRequest, which fills in a default display name and message and checks names and
 * message size. The create and update paths then look up the Namespace and ConfigSet through
 * NamespaceDao and ConfigSetDAO, write entities, and build Resources from the rows read back after
 * writing. Reads go from requests to matching entities, then to ConfigSetResponse objects, then to
 * Resources. Delete is refused.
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
import com.wellerix.common.rest.exception.backend.ParentObjectNotFoundException;
import com.wellerix.common.rest.spi.AbstractControllerResourceProvider;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Request;
import com.wellerix.common.rest.spi.RequestStatus;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.spi.ResourceImpl;
import com.wellerix.configservice.api.requests.ConfigSetRequest;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigSetResponse;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigSetDAO;
import com.wellerix.configservice.spi.sql.orm.dao.NamespaceDao;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resource provider for ConfigSets, which live under a Namespace.
 * <p/>
 * Refer to ConfigSetRequest to see what fields are allowed
 * while creating or updating a ConfigSet
 * <p/>
 * Refer to ConfigSetResourceDefinition to know what fields
 * may show up as 'Properties' on the user facing Resource
 * ConfigSets
 */
@Singleton
public class ConfigSetSqlProvider extends AbstractControllerResourceProvider {

  // resource specific constants
  public static final String RESPONSE_KEY = "configSets";
  public static final String ALL_PROPERTIES = RESPONSE_KEY + "/*";

  public static final String CONFIGSET_ID = "id";
  public static final String CONFIGSET_NAME = "name";
  public static final String CONFIGSET_DISPLAYNAME = "displayName";
  public static final String CONFIGSET_NAMESPACENAME = "namespaceName";
  public static final String CONFIGSET_VERSION = "versionId";
  public static final String CONFIGSET_MESSAGE = "message";
  /**
   * getRequest uses this value when a request gives no message or an empty one, so a request built
   * there never carries a null message.
   */
  public static final String CONFIGSET_MESSAGE_DEFAULT_VAL = "";
  public static final String CONFIGSET_CREATED_TIMESTAMP = "createdTimestamp";
  public static final String CONFIGSET_LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";

  public static final String CONFIGSET_ID_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_ID;
  public static final String CONFIGSET_NAME_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_NAME;
  public static final String CONFIGSET_DISPLAYNAME_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_DISPLAYNAME;
  public static final String CONFIGSET_NAMESPACENAME_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_NAMESPACENAME;
  /**
   * A newly created ConfigSet gets versionId 1; lookups in this class go through getLatestVersion
   * and getFirstVersion of a name under a namespace rather than by version number.
   */
  public static final String CONFIGSET_VERSION_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_VERSION;
  public static final String CONFIGSET_CREATED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_CREATED_TIMESTAMP;
  public static final String CONFIGSET_MESSAGE_PROPERTY_ID = RESPONSE_KEY + '/' + CONFIGSET_MESSAGE;
  public static final String CONFIGSET_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY + '/' +
      CONFIGSET_LAST_MODIFIED_TIMESTAMP;
  /**
   * Both DAOs are set once by the injected constructor; the class is bound as a Guice singleton,
   * so one instance and these DAOs serve every request.
   */
  private ConfigSetDAO configSetDAO;
  private NamespaceDao namespaceDao;
  private static final Logger LOG = LoggerFactory.getLogger(ConfigSetSqlProvider.class);

  // Property maps
  private static final Set<String> pkPropertyIds =
      ImmutableSet.<String>builder().add(CONFIGSET_ID_PROPERTY_ID).build();

  /**
   * Properties for this resource
   */
  public static final Set<String> propertyIds =
      ImmutableSet.<String>builder()
          .add(CONFIGSET_ID_PROPERTY_ID)
          .add(CONFIGSET_VERSION_PROPERTY_ID)
          .add(CONFIGSET_NAME_PROPERTY_ID)
          .add(CONFIGSET_NAMESPACENAME_PROPERTY_ID)
          .add(CONFIGSET_DISPLAYNAME_PROPERTY_ID)
          .add(CONFIGSET_MESSAGE_PROPERTY_ID)
          .add(CONFIGSET_CREATED_TIMESTAMP_PROPERTY_ID)
          .add(CONFIGSET_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID)
          .build();

  // key property defs
  protected static final Map<Resource.Type, String> keyPropertyIds =
      ImmutableMap.<Resource.Type, String>builder()
          .put(ConfigSetResourceDefinition.ConfigSet, CONFIGSET_NAME_PROPERTY_ID)
          .put(NamespaceResourceDefinition.Namespace, CONFIGSET_NAMESPACENAME_PROPERTY_ID)
          .build();

  /**
   * Constructs a ConfigSet resource provider
   */
  @Inject
  public ConfigSetSqlProvider(ConfigSetDAO configSetDAO, NamespaceDao namespaceDao) {
    // The key map pairs the ConfigSet type with the name property and the Namespace type with the
    // namespace-name property, so a ConfigSet is addressed by the two names, not by its numeric
    // id.
    super(ConfigSetResourceDefinition.ConfigSet, propertyIds, keyPropertyIds);
    this.configSetDAO = configSetDAO;
    this.namespaceDao = namespaceDao;
  }

  @Override
  protected Set<String> getPKPropertyIds() {
    // The primary key set holds only the id property, "configSets/id".
    return pkPropertyIds;
  }

  @Override
  public RequestStatus createResources(Request request)
      throws SystemException, ResourceAlreadyExistsException, NoSuchParentResourceException {
    // Each property map becomes one request through getRequest in CREATE mode, which checks the
    // name's characters and length; the first map that fails stops the call before anything is
    // written.
    Set<ConfigSetRequest> requests = new HashSet<>();
    for (Map<String, Object> propertyMap : request.getProperties()) {
      try {
        requests.add(getRequest(propertyMap, "CREATE"));
      } catch (SystemException e) {
        e.printStackTrace();
        throw e;
      }
    }
    // The creation work is handed as a lambda to the inherited createResources; any
    // RestApiException from the checks or the DAOs is printed and then rethrown unchanged.
    Set<Resource> associatedResources = createResources(() -> {
      try {
        return createConfigSetResources(requests);
      } catch (RestApiException e1) {
        e1.printStackTrace();
        throw e1;
      }
    });
    return getRequestStatus(null, associatedResources);
  }

  private Set<Resource> createConfigSetResources(Set<ConfigSetRequest> requests) throws RestApiException {
    LOG.info("Creating 'ConfigSet' resource(s)");
    // Works in two passes over the requests: the first checks every request, the second saves each
    // one and builds its Resource. Because the requests sit in a HashSet, the order in which they
    // are checked is not defined, so when several requests are bad, which error is reported can
    // vary.
    Set<Resource> resources = new HashSet<>();
    for (ConfigSetRequest request : requests) {
      String configSetName = request.getName();
      String namespaceName = request.getNamespaceName();

      // The Namespace name is checked before the ConfigSet name, so a request missing both fails
      // with the Namespace message.
      if (StringUtils.isEmpty(namespaceName)) {
        throw new RestApiException("Namespace 'name' must be supplied.");
      }
      if (StringUtils.isEmpty(configSetName)) {
        throw new RestApiException("ConfigSet 'name' must be supplied.");
      }
      if (namespaceDao.getNamespace(namespaceName) == null) {
        throw new ParentObjectNotFoundException("Passed-in Namespace : '" + namespaceName + "' does not exist");
      }
      // check if a ConfigSet by the same name already exists under the namespace
      if (configSetDAO.getLatestVersion(namespaceName, configSetName) != null) {
        String message;
        if (requests.size() == 1) {
          message = "The requested ConfigSet : '" + configSetName + "' to be" +
              " created, already exists under Namespace : '" + namespaceName + "'.";
        } else {
          message = "One or more of the requested namespace names already exists.";
        }
        throw new DuplicateResourceException(message);
      }
    }
    // This loop runs only after every request has passed the checks above, so one missing name,
    // missing namespace or existing ConfigSet rejects the whole batch before anything is saved.
    for (ConfigSetRequest request : requests) {
      String configSetName = request.getName();
      String namespaceName = request.getNamespaceName();
      String displayName = request.getDisplayName();
      String message = request.getMessage();

      ConfigSetEntity configSetEntity = new ConfigSetEntity();
      configSetEntity.setName(configSetName);

      // The Namespace is fetched again rather than kept from the check pass, where it was already
      // found to exist.
      NamespaceEntity namespaceEntity = namespaceDao.getNamespace(namespaceName);
      configSetEntity.setNamespaceEntity(namespaceEntity);
      configSetEntity.setDisplayName(displayName);
      configSetEntity.setMessage(message);
      configSetEntity.setVersionId(1L);

      configSetDAO.save(configSetEntity);
      // The entity is read back after save so the Resource carries the id and both timestamps as
      // stored; the timestamps are turned into strings with toString before being set.
      ConfigSetEntity savedConfigSet = configSetDAO.getLatestVersion(namespaceName, configSetName);
      Resource resource = new ResourceImpl(ConfigSetResourceDefinition.ConfigSet);
      resource.setProperty(CONFIGSET_ID_PROPERTY_ID, savedConfigSet.getId());
      resource.setProperty(CONFIGSET_VERSION_PROPERTY_ID, savedConfigSet.getVersionId());
      resource.setProperty(CONFIGSET_NAME_PROPERTY_ID, savedConfigSet.getName());
      resource.setProperty(CONFIGSET_DISPLAYNAME_PROPERTY_ID, savedConfigSet.getDisplayName());
      resource.setProperty(CONFIGSET_NAMESPACENAME_PROPERTY_ID, savedConfigSet.getNamespaceEntity().getName());
      resource.setProperty(CONFIGSET_MESSAGE_PROPERTY_ID, savedConfigSet.getMessage());
      resource.setProperty(CONFIGSET_CREATED_TIMESTAMP_PROPERTY_ID,
          savedConfigSet.getCreatedTimestamp().toString());
      resource.setProperty(CONFIGSET_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
          savedConfigSet.getLastModifiedTimestamp().toString());
      LOG.info("Created 'ConfigSet' Resource : " + savedConfigSet.toString());
      resources.add(resource);
    }
    return resources;
  }

  @Override
  public RequestStatus updateResources(Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException, NoSuchParentResourceException {
    Set<ConfigSetRequest> requests = new HashSet<>();
    // Only the first property map of the request is used, and getPropertyMaps combines it with the
    // predicate into the maps the update runs over. If the request has no property maps, the
    // request set stays empty and nothing is updated.
    Iterator<Map<String, Object>> iterator = request.getProperties().iterator();
    if (iterator.hasNext()) {
      for (Map<String, Object> propertyMap : getPropertyMaps(iterator.next(), predicate)) {
        try {
          // UPDATE mode skips the name character and length checks that CREATE runs, but the
          // message size check and the display-name and message defaults still apply.
          requests.add(getRequest(propertyMap, "UPDATE"));
        } catch (SystemException e) {
          e.printStackTrace();
          throw e;
        }
      }
    }

    // As in create, the work runs inside the inherited modifyResources, and errors are printed
    // then rethrown.
    Set<Resource> associatedResources = modifyResources(() -> {
      try {
        return updateConfigSetResources(requests);
      } catch (RestApiException | NoSuchResourceException e1) {
        e1.printStackTrace();
        throw e1;
      }
    });
    return getRequestStatus(null, associatedResources);
  }

  private Set<Resource> updateConfigSetResources(Set<ConfigSetRequest> requests) throws RestApiException, NoSuchResourceException {
    // TODO: Write tests for this to handle optional fields
    Set<Resource> resources = new HashSet<>();
    // Each request must name an existing Namespace and an existing ConfigSet under it. The first
    // failing request throws and stops the loop, but requests handled earlier in the loop have
    // already been written by update.
    for (ConfigSetRequest request : requests) {
      String requestedNameSpaceName = request.getNamespaceName();
      String requestedConfigSetName = request.getName();

      if (StringUtils.isEmpty(requestedNameSpaceName)) {
        throw new RestApiException("Namespace 'name' is required");
      }
      if (StringUtils.isEmpty(requestedConfigSetName)) {
        throw new RestApiException("ConfigSet 'name' is required");
      }

      // Both lookups run before either null check, so the ConfigSet lookup happens even when the
      // Namespace is absent.
      NamespaceEntity nsEntity = namespaceDao.getNamespace(requestedNameSpaceName);
      ConfigSetEntity csEntity = configSetDAO.getLatestVersion(requestedNameSpaceName, requestedConfigSetName);

      if (nsEntity == null) {
        throw new NoSuchResourceException("Passed-in Namespace : '" + requestedNameSpaceName + "' does not exist");
      }
      if (csEntity == null) {
        throw new NoSuchResourceException("Passed-in ConfigSet name : '" + requestedConfigSetName + "' does not exist");
      }

      // The message is never null here, since getRequest defaults it to the empty string, so the
      // equals call in the condition below always has a value to compare.
      String requestedConfigSetMessage = request.getMessage();
      // Because getRequest fills an empty display name with the ConfigSet name, this value is
      // non-empty whenever the name is. For example, a PUT for "db" with no display name and no
      // message yields display name "db" and message "". If the stored row already has "db" and
      // "", nothing is written and the returned set is empty.
      String requestedDisplayName = request.getDisplayName();

      // TODO: This needs to support optional values
      // Ideally if PUT is called w/out display name, it
      // should default to whatever cgName is

      if (!StringUtils.isEmpty(requestedDisplayName)
          && !(requestedDisplayName.equals(csEntity.getDisplayName())
          && requestedConfigSetMessage.equals(csEntity.getMessage()))) {
        // Required fields are set - PUT it
        csEntity.setDisplayName(requestedDisplayName);
        csEntity.setMessage(requestedConfigSetMessage);
        // A ConfigSet is written only when the display name is non-empty and it or the message
        // differs from the stored one; otherwise it is left as is and does not appear in the
        // returned set.
        configSetDAO.update(csEntity);

        // This code sets no new versionId, so the same row is updated in place. It is then read
        // back so the Resource reflects what was stored.
        ConfigSetEntity savedConfigSet = configSetDAO.getLatestVersion(requestedNameSpaceName, requestedConfigSetName);
        Resource resource = new ResourceImpl(ConfigSetResourceDefinition.ConfigSet);
        resource.setProperty(CONFIGSET_ID_PROPERTY_ID, savedConfigSet.getId());
        resource.setProperty(CONFIGSET_VERSION_PROPERTY_ID, savedConfigSet.getVersionId());
        resource.setProperty(CONFIGSET_NAME_PROPERTY_ID, savedConfigSet.getName());
        resource.setProperty(CONFIGSET_DISPLAYNAME_PROPERTY_ID, savedConfigSet.getDisplayName());
        resource.setProperty(CONFIGSET_NAMESPACENAME_PROPERTY_ID, savedConfigSet.getNamespaceEntity().getName());
        resource.setProperty(CONFIGSET_MESSAGE_PROPERTY_ID, savedConfigSet.getMessage());
        resource.setProperty(CONFIGSET_CREATED_TIMESTAMP_PROPERTY_ID,
            savedConfigSet.getCreatedTimestamp().toString());
        resource.setProperty(CONFIGSET_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
            savedConfigSet.getLastModifiedTimestamp().toString());
        // Logs the in-memory entity that was passed to update, not the copy read back.
        LOG.info("Updated 'ConfigSet' Resource : " + csEntity.toString());
        resources.add(resource);
      }
    }
    return resources;
  }

  /**
   * Always throws, so any DELETE gets a SystemException whatever the request or predicate.
   */
  @Override
  public RequestStatus deleteResources(Request request, Predicate predicate) throws SystemException {
    // TODO: Remove this when DELETE is supported
    throw new SystemException("The DELETE request is not supported");
  }

  @Override
  public Set<Resource> getResources(Request request, Predicate predicate) throws ObjectNotFoundException {
    Set<ConfigSetRequest> requests = new HashSet<>();

    // With no predicate, one request is made by the branch of getRequest that handles null
    // properties, and it goes to getResponses like any other request.
    if (predicate == null) {
      try {
        requests.add(getRequest(null, "GET"));
      } catch (SystemException e) {
        // A SystemException from getRequest is printed and that map is skipped, so on GET a bad
        // map drops out instead of failing the call.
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

    // requestedIds is passed to setResourceProperty for each property, which uses it in deciding
    // what each Resource carries.
    Set<String> requestedIds = getRequestPropertyIds(request, predicate);
    Set<ConfigSetResponse> configSetResponses = getResponses(requests);
    return convertResponsesToResources(configSetResponses, requestedIds);
  }

  /**
   * Turns one property map into a ConfigSetRequest. The display name falls back to the name when
   * missing or empty, and the message falls back to the empty string; for example, a map with only
   * name "db" gives display name "db" and message "". Only CREATE runs the name checks, while
   * every non-null map has its message size checked against the service limit.
   */
  private ConfigSetRequest getRequest(Map<String, Object> properties, String opType) throws SystemException {

    // TODO: Write test cases for these conditions & validations
    if (properties == null) {
      // get request can have null properties
      return new ConfigSetRequest(null);
    }

    String csName = (String) properties.get(CONFIGSET_NAME_PROPERTY_ID);
    String csDisplayName = StringUtils.defaultIfEmpty(
        (String) properties.get(CONFIGSET_DISPLAYNAME_PROPERTY_ID), csName);
    // opType is compared ignoring case, so "create" also triggers the checks. The display name's
    // length is checked only when it differs from the name, since an equal value has just passed
    // the same length check.
    if (opType.equalsIgnoreCase("CREATE")) {
      Utils.verifyAllowedCharsInResName(csName);
      Utils.verifyResNameLength(csName);
      if (!csName.equals(csDisplayName)) {
        Utils.verifyResNameLength(csDisplayName);
      }
    }

    String namespaceName = (String) properties.get(CONFIGSET_NAMESPACENAME_PROPERTY_ID);
    String csMessage = StringUtils.defaultIfEmpty((String) properties.get(CONFIGSET_MESSAGE_PROPERTY_ID),
        CONFIGSET_MESSAGE_DEFAULT_VAL);
    Utils.verifyMsgStrSizeWithinLimits(csMessage, Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE);
    return new ConfigSetRequest(csName, csDisplayName,
        namespaceName, csMessage);
  }

  /**
   * For each request, a null name lists that namespace's ConfigSets, while a given name fetches
   * its latest version. A missing named ConfigSet throws ObjectNotFoundException only when it is
   * the only request; in a batch it is skipped, so the result can be smaller than the request set.
   */
  private Set<ConfigSetResponse> getResponses(Set<ConfigSetRequest> requests) throws ObjectNotFoundException {
    // TODO: Write tests for this
    List<ConfigSetEntity> configSetEntities = new ArrayList<>();

    for (ConfigSetRequest r : requests) {
      String requestedConfigSetName = r.getName();

      // Only the latest version of each ConfigSet of the request's namespace is listed.
      if (null == requestedConfigSetName) {
        LOG.debug("Received a GET ALL 'ConfigSets' request under 'Namespace' : {}", r.getNamespaceName());
        // Example: if "db" has rows with ids 4 (version 1) and 9 (version 2), getAllConfigSets
        // returns both, and only id 9 equals the id from getLatestVersion, so one entity is kept
        // per name. The namespace test comes first, so through short-circuit evaluation the
        // latest-version query runs only for rows in the requested namespace.
        for (ConfigSetEntity cs : configSetDAO.getAllConfigSets()) {
          if (cs.getNamespaceEntity().getName().equals(r.getNamespaceName()) && cs.getId().equals(
              configSetDAO.getLatestVersion(r.getNamespaceName(), cs.getName()).getId())) {
            configSetEntities.add(cs);
          }
        }
      } else {
        LOG.debug("Received a GET 'ConfigSet' request for : '{}' under 'Namespace' : {}",
            requestedConfigSetName, r.getNamespaceName());
        ConfigSetEntity csg =
            configSetDAO.getLatestVersion(r.getNamespaceName(), requestedConfigSetName);
        if (null == csg) {
          if (requests.size() == 1) {
            throw new ObjectNotFoundException("Cannot find config group set '" +
                requestedConfigSetName + "'");
          } else {
            continue;
          }
        }
        configSetEntities.add(csg);
      }
    }
    return convertEntitiesToResponses(configSetEntities);
  }

  private Set<ConfigSetResponse> convertEntitiesToResponses(List<ConfigSetEntity> configSetEntities) {
    // TODO: Make this efficient
    Set<ConfigSetResponse> responses = new HashSet<>();
    // Each entity costs one more getFirstVersion query on top of the lookups in getResponses.
    for (ConfigSetEntity item : configSetEntities) {
      // message and creation time come from the first version, the rest from the latest
      ConfigSetEntity cs1stVersionEntity = configSetDAO.getFirstVersion(item.getNamespaceEntity().getName(), item.getName());
      // The response gets the latest row's id, name, display name and last-modified time; no
      // version id is passed to it.
      ConfigSetResponse response = new ConfigSetResponse(item.getId(), item.getName(),
          item.getDisplayName(), item.getNamespaceEntity().getName(), cs1stVersionEntity.getMessage(),
          cs1stVersionEntity.getCreatedTimestamp().toString(), item.getLastModifiedTimestamp().toString());
      responses.add(response);
    }
    return responses;
  }

  private Set<Resource> convertResponsesToResources(Set<ConfigSetResponse> cgsResponses, Set<String> requestedIds) {

    Set<Resource> resources = new HashSet<>();
    // Six properties are offered per Resource: name, display name, namespace name, message and the
    // two timestamps. Id and version are not set on this read path, unlike the Resources built by
    // create and update.
    for (ConfigSetResponse configSetResponse : cgsResponses) {
      Resource resource = new ResourceImpl(ConfigSetResourceDefinition.ConfigSet);
      setResourceProperty(resource, CONFIGSET_NAME_PROPERTY_ID, configSetResponse.getName(),
          requestedIds);
      setResourceProperty(resource, CONFIGSET_DISPLAYNAME_PROPERTY_ID, configSetResponse.getDisplayName(),
          requestedIds);
      setResourceProperty(resource, CONFIGSET_NAMESPACENAME_PROPERTY_ID, configSetResponse.getNamespaceName(),
          requestedIds);
      setResourceProperty(resource, CONFIGSET_MESSAGE_PROPERTY_ID, configSetResponse.getMessage(),
          requestedIds);
      setResourceProperty(resource, CONFIGSET_CREATED_TIMESTAMP_PROPERTY_ID,
          configSetResponse.getCreatedTimestamp(),
          requestedIds);
      setResourceProperty(resource, CONFIGSET_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
          configSetResponse.getLastModifiedTimestamp(),
          requestedIds);
      resources.add(resource);
    }
    return resources;
  }
}
