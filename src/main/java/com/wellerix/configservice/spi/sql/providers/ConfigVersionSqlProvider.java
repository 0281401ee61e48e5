/*
 * Serves the REST ConfigVersion resource through SQL-backed DAOs: POSTs create new ConfigVersions
 * of a Config, GETs read them back, and DELETE and UPDATE always throw. On create, createResources
 * turns each property map into a ConfigVersionRequest and passes it to
 * createConfigVersionResource. That method finds the Config, may first save a new ConfigSet
 * version via checkAndCreateConfigSet, unselects the previous ConfigVersion, saves the new one and
 * relinks the Config. The createNewConfigSet flag is state shared by the ConfigVersions of one
 * request, so createResources is synchronized and resets the flag first. Reads turn predicate maps
 * into requests, resolve them in getResponses, parse the stored JSON in convertEntitiesToResponses
 * and end as Resources.
 */
package com.wellerix.configservice.spi.sql.providers;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.ObjectNotFoundException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.RestApiException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.spi.AbstractControllerResourceProvider;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Request;
import com.wellerix.common.rest.spi.RequestStatus;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.spi.ResourceImpl;
import com.wellerix.common.rest.util.PropertyHelper;
import com.wellerix.configservice.api.requests.ConfigVersionRequest;
import com.wellerix.configservice.api.resources.ConfigResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetVersionResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigVersionResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigVersionResponse;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigDAO;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigSetDAO;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigVersionDAO;
import com.wellerix.configservice.spi.sql.orm.dao.NamespaceDao;
import com.wellerix.configservice.spi.sql.orm.dto.ConfigVersionDTO;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigVersionEntity;
import com.wellerix.configservice.spi.sql.orm.entities.NamespaceEntity;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single point of entry for all calls into the Config Group Version domain 
 * from the Rest API
 * Extends @AbstractControllerResourceProvider from common-rest
 */
@Singleton
public class ConfigVersionSqlProvider extends AbstractControllerResourceProvider {

  // JSON Response Key between Response Object and Resource
  public static final String RESPONSE_KEY = "versions";
  public static final String ALL_PROPERTIES = RESPONSE_KEY + "/*";

  /**
   * Bare property names; the *_PROPERTY_ID constants below prefix each with "versions/", so
   * CONFIGVERSION_VERSION becomes "versions/versionId", the key used in request, predicate and
   * Resource maps.
   */
  public static final String CONFIGVERSION_ID = "id";
  public static final String CONFIGVERSION_VERSION = "versionId";
  public static final String CONFIGVERSION_CONFIG_NAME = "name";
  public static final String CONFIGVERSION_SELECTED = "selected";
  public static final String CONFIGVERSION_PROPERTIES_DATA = "properties";
  public static final String CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA = "propertyAttributes";
  public static final String CONFIGVERSION_NAMESPACENAME = "namespaceName";
  public static final String CONFIGVERSION_CONFIGSET_NAME = "configSetName";
  public static final String CONFIGVERSION_CONFIGSET_VERSION_ID = "configSetVersionId";

  public static final String CONFIGVERSION_MESSAGE = "message";
  /**
   * Passed to StringUtils.defaultIfEmpty, so a null or empty message is stored as this empty
   * string.
   */
  public static final String CONFIGVERSION_MESSAGE_DEFAULT_VAL = "";

  public static final String CONFIGVERSION_CREATED_TIMESTAMP = "createdTimestamp";
  public static final String CONFIGVERSION_LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";
  

  /**
   * Full property ids, e.g. CONFIGVERSION_ID_PROPERTY_ID is "versions/id" and
   * CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID is "versions/configSetVersionId".
   */
  public static final String CONFIGVERSION_ID_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIGVERSION_ID;
  public static final String CONFIGVERSION_SELECTED_ID_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIGVERSION_SELECTED;
  public static final String CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIGVERSION_NAMESPACENAME;
  public static final String CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIGVERSION_CONFIGSET_NAME;
  public static final String CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID = RESPONSE_KEY 
    + "/" + CONFIGVERSION_CONFIGSET_VERSION_ID;

  public static final String CONFIGVERSION_CONFIG_NAME_PROPERTY_ID = RESPONSE_KEY + "/" 
    + CONFIGVERSION_CONFIG_NAME;

  public static final String CONFIGVERSION_PROPERTIES_DATA_ID_PROPERTY_ID = RESPONSE_KEY 
    + "/" + CONFIGVERSION_PROPERTIES_DATA;

  public static final String CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA_ID_PROPERTY_ID = RESPONSE_KEY 
    + "/" + CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA;

  public static final String CONFIGVERSION_MESSAGE_PROPERTY_ID = RESPONSE_KEY 
    + "/" + CONFIGVERSION_MESSAGE;
  public static final String CONFIGVERSION_CREATED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY 
    + "/" + CONFIGVERSION_CREATED_TIMESTAMP;
  public static final String CONFIGVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY 
    + "/" + CONFIGVERSION_LAST_MODIFIED_TIMESTAMP;
  public static final String CONFIGVERSION_VERSION_PROPERTY_ID = 
    RESPONSE_KEY + "/" + CONFIGVERSION_VERSION;

  /**
   * Message stored on a ConfigSet version that checkAndCreateConfigSet saves on its own while
   * ConfigVersions are being created.
   */
  public static final String CONFIGVERSION_CONFIGSET_BASE_INTERNAL_CREATION_MESSAGE = "Internal " 
    + "Creation as part of ConfigVersion(s) Creation for association.";

  /**
   * DAOs supplied by either constructor; every read and write in this class goes through these
   * four.
   */
  private ConfigVersionDAO configVersionDAO;
  private ConfigDAO configDAO;
  private ConfigSetDAO configSetDAO;
  private NamespaceDao namespaceDao;

  /**
   * Pairs a ConfigVersion entity with the ConfigSet name and version id to report for it;
   * convertEntitiesToResponses uses that pair to look up the ConfigSet and to fill
   * configSetVersionId in the response. On create the pair names the latest ConfigSet version
   * after the save; on read, the version the request resolved to.
   */
  class ConfigVersionDetails {
    ConfigVersionEntity configVersionEntity;
    String latestConfigSetName;

    Long latestConfigSetVersionId;

    ConfigVersionDetails(ConfigVersionEntity configVersionEntity, Long latestConfigSetVersionId, String latestConfigSetName) {
      this.configVersionEntity = configVersionEntity;
      this.latestConfigSetVersionId = latestConfigSetVersionId;
      this.latestConfigSetName = latestConfigSetName;
    }

    public ConfigVersionEntity getConfigVersionEntity() {
      return configVersionEntity;
    }

    public Long getLatestConfigSetVersionId() {
      return latestConfigSetVersionId;
    }

    public String getLatestConfigSetName() {
      return latestConfigSetName;
    }
  }

  /**
   * True: the next ConfigVersion may first create a new ConfigSet version; false: it uses the
   * existing latest one. When receivedConfigEntity is set, that Config is used instead of a
   * lookup.
   */
  private boolean createNewConfigSet = true;
  /** The value each createResources call starts from. */
  private final boolean createNewConfigSetAtStart;
  /**
   * Stays null for the injected instance; when the second constructor sets it, every ConfigVersion
   * this instance creates attaches to that same Config, in every request.
   */
  private ConfigEntity receivedConfigEntity = null;

  private static final Logger LOG = LoggerFactory.getLogger(ConfigVersionSqlProvider.class);

  /**
   * Only the id is a primary-key property; getPKPropertyIds returns this set.
   */
  private static final Set<String> pkPropertyIds = ImmutableSet.<String>builder()
    .add(CONFIGVERSION_ID_PROPERTY_ID)
    .build();

  /**
   * Every property id this provider accepts and can return; both constructors pass it to the
   * superclass.
   */
  public static final Set<String> propertyIds = ImmutableSet.<String>builder()
    .add(CONFIGVERSION_ID_PROPERTY_ID)
    .add(CONFIGVERSION_VERSION_PROPERTY_ID)
    .add(CONFIGVERSION_CONFIG_NAME_PROPERTY_ID)
    .add(CONFIGVERSION_SELECTED_ID_PROPERTY_ID)
    .add(CONFIGVERSION_PROPERTIES_DATA_ID_PROPERTY_ID)
    .add(CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA_ID_PROPERTY_ID)
    .add(CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID)
    .add(CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID)
    .add(CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID)
    .add(CONFIGVERSION_MESSAGE_PROPERTY_ID)
    .add(CONFIGVERSION_CREATED_TIMESTAMP_PROPERTY_ID)
    .add(CONFIGVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID)
    .build();

  /**
   * Maps each resource type to the property id holding its key, e.g. a Namespace is matched
   * through "versions/namespaceName"; passed to the superclass together with propertyIds.
   */
  protected static final Map<Resource.Type, String> keyPropertyIds =
    ImmutableMap.<Resource.Type, String>builder()
      .put(ConfigVersionResourceDefinition.ConfigVersion, CONFIGVERSION_VERSION_PROPERTY_ID)
      .put(ConfigResourceDefinition.Config, CONFIGVERSION_CONFIG_NAME_PROPERTY_ID)
      .put(ConfigSetResourceDefinition.ConfigSet, CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID)
      .put(ConfigSetVersionResourceDefinition.ConfigSetVersion, CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID)
      .put(NamespaceResourceDefinition.Namespace, CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID)
      .build();

  @Inject
  public ConfigVersionSqlProvider(ConfigVersionDAO configVersionDAO, ConfigDAO configDAO, 
      ConfigSetDAO configSetDAO, NamespaceDao namespaceDao) {
    super(ConfigResourceDefinition.Config, propertyIds, keyPropertyIds);
    this.configVersionDAO = configVersionDAO;
    this.configDAO = configDAO;
    this.configSetDAO = configSetDAO;
    this.namespaceDao = namespaceDao;
    // createNewConfigSet still holds its initializer value true here, so each request on the
    // injected instance starts by trying to create a new ConfigSet version.
    this.createNewConfigSetAtStart = createNewConfigSet;
  }

  /**
   * Used for Creation of 'ConfigVersion(s)' during 'Config(s)/Service(s)' creation
   */
  public ConfigVersionSqlProvider(ConfigVersionDAO configVersionDAO, ConfigDAO configDAO,
      ConfigSetDAO configSetDAO, NamespaceDao namespaceDao, boolean createNewConfigSet, 
      ConfigEntity configEntity) {
    super(ConfigResourceDefinition.Config, propertyIds, keyPropertyIds);
    this.configVersionDAO = configVersionDAO;
    this.configDAO = configDAO;
    this.configSetDAO = configSetDAO;
    this.namespaceDao = namespaceDao;
    // Both the live flag and its per-request start value take the caller's choice; with false no
    // ConfigSet version is created and, unless configEntity is given, the Config is read from the
    // second-latest ConfigSet version.
    this.createNewConfigSet = createNewConfigSet;
    this.createNewConfigSetAtStart = createNewConfigSet;
    this.receivedConfigEntity = configEntity;
  }

  private ConfigEntity getPassedInConfigEntity() {
    return receivedConfigEntity;
  }

  //PK Property
  @Override
  protected Set<String> getPKPropertyIds() {
    return pkPropertyIds;
  }

  /**
   * Being synchronized keeps one request's changes to createNewConfigSet from mixing with those of
   * another request running on the same singleton.
   */
  @Override
  public synchronized RequestStatus createResources(final Request request) throws SystemException, 
  ResourceAlreadyExistsException, NoSuchParentResourceException {

    // Collects one entry per property map, in the order the maps are processed.
    List<ConfigVersionDetails> cvCreationDetails = new ArrayList<ConfigVersionDetails>();
    // Each request starts from the constructed value; only its own later ConfigVersions see the
    // flag cleared.
    createNewConfigSet = createNewConfigSetAtStart;

    for (Map<String, Object> map : request.getProperties()) {
      // Names are read with plain casts; a missing name stays null here and
      // createConfigVersionResource rejects it with a RestApiException.
      String configName = (String) map.get(CONFIGVERSION_CONFIG_NAME_PROPERTY_ID);
      String configSetName = (String) map.get(CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID);
      String namespaceName = (String) map.get(CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID);
      String message = StringUtils.defaultIfEmpty((String) map.get(CONFIGVERSION_MESSAGE_PROPERTY_ID), 
          CONFIGVERSION_MESSAGE_DEFAULT_VAL);

      // Each stays null unless the map has a non-null value under the matching property id.
      Map<String, String> propertyMap = null;
      Map<String, String> propertyAttributesMap = null;

      // Map keys are unique, so each of the two maps below ends up with at most one entry, holding
      // the whole properties or propertyAttributes value as a string.
      for (Map.Entry<String, Object> entry : map.entrySet()) {
        String propertyCategory = entry.getKey();
        if (propertyCategory != null && propertyCategory.equals(
          CONFIGVERSION_PROPERTIES_DATA_ID_PROPERTY_ID) && null != entry.getValue()) {
          if (null == propertyMap) {
            propertyMap = new HashMap<String, String>();
          }
          // The value is kept in its toString form; createConfigVersionResource reads it back
          // under the key "properties" and stores that text as the ConfigVersion's properties.
          propertyMap.put(PropertyHelper.getPropertyName(entry.getKey()), entry.getValue().toString());
        }

        if (propertyCategory != null && propertyCategory.equals(
          CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA_ID_PROPERTY_ID) && null != entry.getValue()) {
          if (null == propertyAttributesMap) {
            propertyAttributesMap = new HashMap<String, String>();
          }
          // Keeps the text after the last '/', e.g. "versions/propertyAttributes" ->
          // "propertyAttributes", the key createConfigVersionResource reads.
          String attributeName = propertyCategory.substring(propertyCategory.lastIndexOf('/') + 1);
          propertyAttributesMap.put(attributeName, entry.getValue().toString());
        }
      }

      // A request must carry at least 'properties' or 'propertyAttributes'
      if (propertyMap == null && propertyAttributesMap == null) {
        // Throwing here ends the loop, so later maps in the same request are not processed.
        throw new SystemException("Passed in 'properties' and 'propertyAttributes' are both empty.");
      }

      // selected, versionId and configSetVersionId are left null; the version id is computed
      // during creation, not taken from the request.
      ConfigVersionRequest configVersionRequest = new ConfigVersionRequest(propertyMap,
        propertyAttributesMap, null, null, configName, configSetName, null, namespaceName, message);

      // Each map's creation runs through the superclass's createResources(Command); the anonymous
      // Command captures the effectively final configVersionRequest.
      ConfigVersionDetails createdConfigVersionDetails = createResources(
        new Command<ConfigVersionDetails>() {
          @Override
          public ConfigVersionDetails invoke() throws RestApiException, SystemException {
            try {
              return createConfigVersionResource(configVersionRequest);
            } catch (RestApiException | SystemException e) {
              // The stack trace is printed and the same exception rethrown, so the caller still
              // sees the failure.
              e.printStackTrace();
              throw e;
             }
          }
        }
      );
      cvCreationDetails.add(createdConfigVersionDetails);
    }

    // Also parses the stored JSON back into maps; the result is a HashSet, so the order of the
    // input maps is not kept.
    Set<ConfigVersionResponse> cvResponses = convertEntitiesToResponses(cvCreationDetails);

    Set<Resource> associatedResources = new HashSet<Resource>();

    if (cvResponses != null) {
      Iterator<ConfigVersionResponse> itr = cvResponses.iterator();
      while(itr.hasNext()) {
        ConfigVersionResponse response = itr.next();
        // Each response becomes one ConfigVersion Resource carrying all twelve properties, unlike
        // convertResponsesToResources, which goes through setResourceProperty with the requested
        // ids.
        Resource cvResource = new ResourceImpl(ConfigVersionResourceDefinition.ConfigVersion);
        // Called once per created ConfigVersion, each time with the whole request.
        notifyCreate(cvResource.getType(), request);
        cvResource.setProperty(CONFIGVERSION_ID_PROPERTY_ID, response.getId());
        cvResource.setProperty(CONFIGVERSION_VERSION_PROPERTY_ID, response.getVersionId());
        cvResource.setProperty(CONFIGVERSION_SELECTED_ID_PROPERTY_ID, response.getSelected());
        cvResource.setProperty(CONFIGVERSION_CONFIG_NAME_PROPERTY_ID, response.getConfigName());
        cvResource.setProperty(CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID, response.getConfigSetName());
        cvResource.setProperty(CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID, 
          response.getConfigSetVersionId());
        cvResource.setProperty(CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID, response.getNamespaceName());
        cvResource.setProperty(CONFIGVERSION_PROPERTIES_DATA_ID_PROPERTY_ID, response.getProperties());
        cvResource.setProperty(CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA_ID_PROPERTY_ID, response.getPropertyAttributes());
        cvResource.setProperty(CONFIGVERSION_MESSAGE_PROPERTY_ID, response.getMessage());
        cvResource.setProperty(CONFIGVERSION_CREATED_TIMESTAMP_PROPERTY_ID, 
          response.getCreatedTimestamp());
        cvResource.setProperty(CONFIGVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID, 
          response.getLastModifiedTimestamp());

        associatedResources.add(cvResource);
      }
    }
    // The created Resources are returned as the associated resources of the status; the first
    // argument is null.
    return getRequestStatus(null, associatedResources);
  }

  /**
   * Checks if the current un-versioned / Draft Version of the passed-in ConfigSet has non-empty Configs. If 
   * it does, then it creates a new version of the passed-in 'ConfigSet' and returns a reference to it, else
   * it returns null.
   * 
   * @throws SystemException if the ConfigSet or its Configs don't exist
   */
  private ConfigSetEntity checkAndCreateConfigSet(String namespaceName, String configSetName, 
      String configName) throws SystemException {

    // Starts true; only an empty Config set turns it false.
    boolean createNewCgs = true;

    ConfigSetEntity newCgsEntity = new ConfigSetEntity();

    // The latest version is both the one examined and the base for the new version id.
    ConfigSetEntity configSetEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);

    if (configSetEntity == null) {
      throw new SystemException("Passed-in ConfigSet : '" + configSetName 
          + "' doesn't exist.");
    }

    Set<ConfigEntity> cEntities = configSetEntity.getConfigEntities();
    // A null Config set is reported as a missing Config, not as a missing ConfigSet.
    if (cEntities != null) {

      if(cEntities.size() == 0) {
        // We don't create a new ConfigSet if there are 0 Configs associated with this CgS
        createNewCgs = false;
      } else {

        // Each branch of this loop sets createNewCgs to true, so for a non-empty Config set the
        // outcome is true whatever getByConfigEntity returns; the loop stops at the first Config
        // that has ConfigVersions.
        Iterator<ConfigEntity> cgItr = cEntities.iterator();

        while(cgItr.hasNext()) {
          ConfigEntity cgEntity = cgItr.next();
          List<ConfigVersionEntity> cgvEntities = configVersionDAO.getByConfigEntity(cgEntity);
          if (cgvEntities != null && cgvEntities.size() != 0) {
            createNewCgs = true;
            break;
          } else {
            createNewCgs = true;
            continue;
          }
        }
      }

      if (createNewCgs) {
        newCgsEntity.setDisplayName(configSetEntity.getDisplayName());
        newCgsEntity.setName(configSetEntity.getName());
        newCgsEntity.setNamespaceEntity(configSetEntity.getNamespaceEntity());
        // The new version id is the latest plus one, e.g. latest 4 gives 5. Only name, display
        // name, namespace, version id and message are set; no Configs are attached to the new
        // version here.
        newCgsEntity.setVersionId(configSetEntity.getVersionId() + 1);
        newCgsEntity.setMessage(CONFIGVERSION_CONFIGSET_BASE_INTERNAL_CREATION_MESSAGE);

        configSetDAO.save(newCgsEntity);
        LOG.info("Internally created 'ConfigSet' Resource : "
          + newCgsEntity.toString() 
          + " as part of POST/PUT request for 'Config' and 'ConfigVersion'.");
        return newCgsEntity;
      } else {
        // Reached only for a ConfigSet whose Config set is empty; nothing is saved.
        return null;
      }
    } else {
      throw new SystemException("Passed-in Config : '" + configName + "' doesn't exist.");
    }
  }

  /**
   * Creates one ConfigVersion and returns it with the ConfigSet version it was attached to. Order:
   * validate names, build the entity, resolve the Config, maybe save a new ConfigSet version,
   * check the Namespace, unselect the previous ConfigVersion, save the new one, then point the
   * Config at it.
   */
  private ConfigVersionDetails createConfigVersionResource(ConfigVersionRequest request) 
    throws RestApiException, SystemException {

    String configName = request.getConfig();
    String configSetName = request.getConfigSetName();
    String namespaceName = request.getNamespaceName();
    String message = request.getMessage();

    // Names are checked before any DAO call, so a missing one fails without writes; isEmpty lets a
    // name of only spaces pass.
    if(StringUtils.isEmpty(namespaceName)) {
      throw new RestApiException("Namespace name must be supplied.");
    }

    if(StringUtils.isEmpty(configSetName)) {
      throw new RestApiException("Config Group Set name must be supplied.");
    }

    if(StringUtils.isEmpty(configName)) {
      throw new RestApiException("Config Group name must be supplied.");
    }

    Map<String, String> properties = request.getProperties();
    Map<String, String> propertyAttributes = request.getPropertyAttributes();

    ConfigVersionEntity configVersionEntity = new ConfigVersionEntity();
    // A request with only propertyAttributes stores an empty properties object.
    configVersionEntity.setProperties(properties != null
      ? properties.get(CONFIGVERSION_PROPERTIES_DATA) : "{}");
    // Absent attributes are stored as null, unlike absent properties.
    if (propertyAttributes != null) {
      configVersionEntity.setPropertyAttributes(propertyAttributes.get(
        CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA));
    } else {
      configVersionEntity.setPropertyAttributes(null);
    }
    configVersionEntity.setSelected(true); // While creating it, the Version being posted to DB is Active.

    // The Config given to the second constructor, if any; when it is non-null every lookup below
    // is skipped.
    ConfigEntity configEntity = getPassedInConfigEntity();
    
    if (configEntity == null) {
      if (createNewConfigSet) {
        // This lookup runs before checkAndCreateConfigSet below. "Latest" is therefore still the
        // version that holds the Config, not the one about to be created.
        ConfigSetEntity csEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
        
        // Fails with ObjectNotFoundException when no version of the ConfigSet exists under the
        // Namespace.
        if (csEntity == null) {
          throw new ObjectNotFoundException("Couldn't find latest existing '" 
              + configSetName + "' ConfigSet Version under Namespace : '" + namespaceName + "'.");
        } else {
          configEntity = configDAO.getConfig(namespaceName, csEntity, configName);
        }
      } else {
        // When an earlier ConfigVersion of this request cleared the flag, it may have saved a new
        // ConfigSet version, while the Config is still attached to the version before it, so the
        // Config is looked up there.
        ConfigSetEntity secondLatestCsEntity = configSetDAO.getSecondLatestVersion(namespaceName, 
            configSetName);
        if (secondLatestCsEntity == null) {
          throw new ObjectNotFoundException("Couldn't find desired existing '" 
              + configSetName + "' ConfigSet Version under Namespace : '" + namespaceName + "'.");
        } else { // Get corresponding 'Config'
          // The second-latest version is fetched again by its name, version id and namespace, and
          // that entity is passed to getConfig.
          configEntity = configDAO.getConfig(namespaceName, configSetDAO.getByNameVersionAndNamespace(
            configSetName, secondLatestCsEntity.getVersionId(), namespaceName), configName);
        }
      }
      // Covers both lookup branches: a ConfigSet version holding no Config of this name ends the
      // creation here.
      if (configEntity == null) {
        throw new ObjectNotFoundException("Passed-in Config : '" + configName + "' doesn't exist.");
      }
    }

    ConfigSetEntity cgsEntity = null;

    // Only while the flag is true can a ConfigSet version be created, at most once per request.
    if (createNewConfigSet) {
      try {
        cgsEntity = checkAndCreateConfigSet(namespaceName, configSetName, configName);
        // After the first ConfigVersion of a request, the flag stays false. Its later
        // ConfigVersions then skip creating a ConfigSet version and read their Config from the
        // second-latest ConfigSet version (see above). createResources sets it back for the next
        // request.
        createNewConfigSet = false; // For Propagating to any Subsequent ConfigVersion(s) being created.
      } catch (SystemException e) {
        // A SystemException from checkAndCreateConfigSet is printed and not rethrown; the flag
        // then stays true, so the next ConfigVersion of the request runs the check again.
        e.printStackTrace();
      }
    } else {
      // With the flag false no version is created, but a latest version must still exist.
      cgsEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
      if (cgsEntity == null) {
        throw new RestApiException("Passed-in ConfigSet : '" + configSetName 
            + "' doesn't exist.");
      }
    }

    // The Namespace must exist; its entity is linked to the Config at the end.
    NamespaceEntity namespaceEntity = namespaceDao.getNamespace(namespaceName);
    if (namespaceEntity == null) {
      throw new RestApiException("Passed-in Namespace : '" + namespaceName 
          + "' doesn't exist.");
    }

    // With no earlier ConfigVersion for the Config, numbering starts at 1.
    ConfigVersionEntity lastConfigVersionEntity = null;
    long configVersionToBeSet = 1;

    List<ConfigVersionEntity> configVerEntityByConfigGrp = configVersionDAO.getByConfigEntity(configEntity);

    // The first entry the DAO returns is taken as the previous ConfigVersion: only it is set
    // unselected and updated, and its versionId plus one becomes the new id, e.g. 3 gives 4.
    if (configVerEntityByConfigGrp.size() > 0) {
      lastConfigVersionEntity = configVerEntityByConfigGrp.get(0);
      lastConfigVersionEntity.setSelected(false);
      configVersionDAO.update(lastConfigVersionEntity);

      if (LOG.isInfoEnabled()){
        LOG.info("Updated existing 'ConfigVersion' Resource 'id' : " 
          + lastConfigVersionEntity.getId() + " 'selected' field = " 
          + lastConfigVersionEntity.getSelected());
      }

      configVersionToBeSet = lastConfigVersionEntity.getVersionId() + 1;
    }

    // Re-read because checkAndCreateConfigSet may have just saved a newer version, so the new
    // ConfigVersion always attaches to the newest ConfigSet version. The value set above matters
    // only for its side effect or its null check.
    cgsEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
    // The ConfigSet version is pointed at this Config and updated before the new ConfigVersion
    // references it.
    cgsEntity.setConfigEntity(configEntity);

    configSetDAO.update(cgsEntity);

    configVersionEntity.setVersionId(configVersionToBeSet);
    configVersionEntity.setConfigEntity(configEntity);
    configVersionEntity.setConfigSetEntity(cgsEntity);
    // The ConfigVersion takes its name from the Config entity, not from the request.
    configVersionEntity.setName(configEntity.getName());
    configVersionEntity.setMessage(message);

    // Saved with selected true; with the unselect above, the new version replaces the previous one
    // as the selected version.
    configVersionDAO.save(configVersionEntity);
    LOG.info("Created 'ConfigVersion' Resource : "
      + configVersionEntity.toString());

    // Link the config to the latest config group version, the new config version and the namespace
    configEntity.setConfigSetEntity(cgsEntity);
    configEntity.setConfigVersionEntity(configVersionEntity);
    configEntity.setNamespaceEntity(namespaceEntity);

    // This single update persists all three links set just above.
    configDAO.update(configEntity);
    LOG.debug("Updated 'ConfigVersion' ( id : '" + configVersionEntity.getId() + "', versionId : '" 
      + configVersionEntity.getVersionId()
      + "') Parent 'Config' Resource : " + configEntity.toString());

    // Carries the version re-read above, so the response names the ConfigSet version the new
    // ConfigVersion was attached to.
    return new ConfigVersionDetails(configVersionEntity, cgsEntity.getVersionId(),
      cgsEntity.getName());
  }

  /**
   * Always throws; ConfigVersions are never deleted through this provider.
   */
  @Override
  public RequestStatus deleteResources(final Request request, final Predicate predicate)
    throws SystemException {
    throw new SystemException("The DELETE ConfigVersion request is not supported");
  }

  /**
   * Builds one ConfigVersionRequest per predicate property map, drops selected=true maps that name
   * a ConfigSet version other than the latest, then resolves and converts the rest.
   */
  @Override
  public Set<Resource> getResources(final Request request, final Predicate predicate)
    throws SystemException {

    Set<ConfigVersionRequest> requests = new HashSet<ConfigVersionRequest>();

    // With no predicate, a single request built from null properties is used.
    if (predicate == null) {
      requests.add(getRequest(null));
    } else {
      Set<Map<String, Object>> propertyMaps = getPropertyMaps(predicate);
      for (Map<String, Object> propertyMap : propertyMaps) {
        // The value is read with parseBoolean on its string form, so any text other than "true",
        // in any letter case, means false.
        Object selectedObj = propertyMap.get(CONFIGVERSION_SELECTED_ID_PROPERTY_ID);
        if (selectedObj != null) {

          boolean selected = Boolean.parseBoolean(selectedObj.toString());

          if (selected) {
            // When selected is true, the predicate must also carry configSetName and
            // namespaceName; a missing one throws on toString. Without a configSetVersionId the
            // request is on the latest ConfigSet version.
            String configSetName = propertyMap.get(CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID).toString();
            String namespaceName = propertyMap.get(CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID).toString();
            Object configSetVersionObj = propertyMap.get(CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID);

            ConfigSetEntity latestCs = configSetDAO.getLatestVersion(namespaceName, configSetName);

            if (latestCs != null) {
              Long latestCsVersionId = latestCs.getVersionId();
              // Example: latest version 5; a configSetVersionId of "5" or none keeps the map, "4"
              // skips it. The value must be a String, since it is cast before parsing.
              if (configSetVersionObj == null
                  || latestCsVersionId.longValue() == Long.parseLong((String) configSetVersionObj)) {
                requests.add(getRequest(propertyMap));
              } else {
                // Specifically skipping Populating any 'Selected == true' 'ConfigVersion(s)' if 'ConfigSet' Version is not the latest
                continue;
              }
            } else {
              // With no ConfigSet version found the map is still kept; getResponses then throws a
              // SystemException for it.
              requests.add(getRequest(propertyMap));
            }
          } else {
            requests.add(getRequest(propertyMap));
          }
        } else {
          requests.add(getRequest(propertyMap));
        }
      }
    }

    // The ids the caller asked for are passed on to convertResponsesToResources.
    Set<String> requestedIds = getRequestPropertyIds(request, predicate);
    Set<ConfigVersionResponse> configVersionResponses = getResponses(requests);

    return convertResponsesToResources(configVersionResponses, requestedIds);
  }

  /**
   * Always throws; ConfigVersions cannot be changed through this provider.
   */
  @Override
  public RequestStatus updateResources(final Request request, final Predicate predicate)
    throws SystemException {
    throw new SystemException("The UPDATE request is not supported");
  }

  /**
   * Turns one predicate property map into a ConfigVersionRequest; a null map gives a request built
   * from null alone.
   */
  private ConfigVersionRequest getRequest(Map<String, Object> properties) {

    if (properties == null) {
      return new ConfigVersionRequest(null);
    }

    Long configVersionId = null;

    // Version ids arrive as strings and are parsed to Long; a non-numeric value throws
    // NumberFormatException.
    if (null != properties.get(CONFIGVERSION_VERSION_PROPERTY_ID)) {
      configVersionId = Long.parseLong((String) properties.get(CONFIGVERSION_VERSION_PROPERTY_ID));
    }

    // Unchecked casts: the values are taken as string maps just as the predicate supplied them.
    Map<String, String> configProps = (Map<String, String>)
      properties.get(CONFIGVERSION_PROPERTIES_DATA_ID_PROPERTY_ID);

    Map<String, String> configsPropAttributes = (Map<String, String>)
      properties.get(CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA_ID_PROPERTY_ID);

    String configSetName = (String) properties.get(CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID);

    Long configSetVersionId = null;

    if (null != properties.get(CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID)) {
      configSetVersionId = Long.parseLong(
        (String) properties.get(CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID));
    }

    String configName = (String) properties.get(CONFIGVERSION_CONFIG_NAME_PROPERTY_ID);

    String namespaceName = (String) properties.get(CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID);

    // parseBoolean of a missing value gives false, so selected is never null here.
    Boolean selected = Boolean.parseBoolean((String) properties.get(CONFIGVERSION_SELECTED_ID_PROPERTY_ID));

    String message = StringUtils.defaultIfEmpty(
        (String) properties.get(CONFIGVERSION_MESSAGE_PROPERTY_ID), CONFIGVERSION_MESSAGE_DEFAULT_VAL);

    return new ConfigVersionRequest(
      configProps, configsPropAttributes, selected, configVersionId, configName, configSetName,
      configSetVersionId, namespaceName, message);
  }

  /**
   * Resolves each request to ConfigVersion details and converts them. The Config is always looked
   * up in the latest ConfigSet version, while the ConfigSet version used for listing and reporting
   * is the one the request names.
   */
  private Set<ConfigVersionResponse> getResponses(final Set<ConfigVersionRequest> requests)
    throws SystemException {
    List<ConfigVersionDetails> configVersionDetails = new ArrayList<ConfigVersionDetails>();

    for (ConfigVersionRequest r : requests) {
      if (LOG.isInfoEnabled()) {
        LOG.info("Received a Get request for ConfigVersion Id = " + r.getConfigVersionId());
      }
      Long requestedConfigVersionId = r.getConfigVersionId();
      ConfigSetEntity latestCsEntity = configSetDAO.getLatestVersion(r.getNamespaceName(),
        r.getConfigSetName());
      // A missing latest ConfigSet version leaves config null and leads to the SystemException
      // below.
      ConfigEntity config = latestCsEntity == null ? null
        : configDAO.getConfig(r.getNamespaceName(), latestCsEntity, r.getConfigName());
      // The ConfigSet version the request names, or the latest one when it names none.
      ConfigSetEntity csEntity = r.getConfigSetVersionId() == null
        ? configSetDAO.getLatestVersion(r.getNamespaceName(), r.getConfigSetName())
        : configSetDAO.getByNameVersionAndNamespace(r.getConfigSetName(), r.getConfigSetVersionId(),
          r.getNamespaceName());
      if (config == null || csEntity == null) {
        throw new SystemException("Passed-in Config : '" + r.getConfigName() + "' doesn't exist " 
            + "for Namespace Name : '" + r.getNamespaceName() 
            + "' & ConfigSet Name : '" + r.getConfigSetName() + "'");
      } else {

        if (null == requestedConfigVersionId) {
          // Without a versionId, every ConfigVersion attached to that ConfigSet version is
          // returned, not only those of the named Config.
          List<ConfigVersionEntity> configVersionEntities = configVersionDAO.getByConfigSetEntity(
            csEntity);
          LOG.debug("Received a GET ALL 'ConfigVersion(s)' for 'Config' name : '{}' under " +
            "ConfigSet (versionId : '{}', name : '{}') and Namespace : '{}'",
            r.getConfigName(), r.getConfigSetVersionId(), r.getConfigSetName(),
            r.getNamespaceName()
          );
          // Each entity is reported with the resolved ConfigSet version id and the requested
          // ConfigSet name.
          for (ConfigVersionEntity entity : configVersionEntities) {
            configVersionDetails.add(new ConfigVersionDetails(entity, 
              csEntity.getVersionId(), r.getConfigSetName()));
          }
        } else {
          // With a versionId, only that version of the Config found above is fetched.
          ConfigVersionEntity cvEntity = configVersionDAO.getByConfigVersionAndConfigEntity(
            requestedConfigVersionId, config);

          // A missing version is skipped when more than one request is being resolved, so the
          // others are still returned.
          if (null == cvEntity) {
            if (requests.size() == 1) { // Only throw when exactly one 'Config Version' was asked for
              throw new ObjectNotFoundException("Cannot find Config VersionId : '" 
                  + requestedConfigVersionId 
                  + "' associated with passed-in Config : '" + r.getConfigName() + "'");
            }
          } else {
            configVersionDetails.add(new ConfigVersionDetails(cvEntity, 
              csEntity.getVersionId(), r.getConfigSetName()));
          }

          LOG.debug("Received a GET 'ConfigVersion' versionId : '{}' for 'Config' name : '{}' under " +
            "ConfigSet (versionId : '{}', name : '{}') and Namespace : '{}'",
            requestedConfigVersionId, r.getConfigName(), r.getConfigSetVersionId(),
            r.getConfigSetName(), r.getNamespaceName()
          );
        }
      }
    }
    return convertEntitiesToResponses(configVersionDetails);
  }

  /**
   * Builds one response per details entry. For each, the ConfigSet is fetched by the reported
   * name, version id and the Config's namespace, and only its name is used, so that ConfigSet
   * version must exist.
   */
  private Set<ConfigVersionResponse> convertEntitiesToResponses(List<ConfigVersionDetails> cvCreationDetail) {
    Set<ConfigVersionResponse> responseSet = new HashSet<ConfigVersionResponse>();

    for (ConfigVersionDetails details : cvCreationDetail) {
      ConfigVersionEntity entity = details.getConfigVersionEntity();
      // The Config and its namespace must be set on the entity, as both are dereferenced below.
      ConfigEntity cEntity = entity.getConfigEntity();
      ConfigSetEntity cgsEntity = configSetDAO.getByNameVersionAndNamespace(
        details.getLatestConfigSetName(), details.getLatestConfigSetVersionId(),
        cEntity.getNamespaceEntity().getName());
      // Stored properties and attributes are JSON text parsed into raw Maps; Gson returns null for
      // a null string, so a ConfigVersion created without attributes reports null attributes.
      Gson gson = new Gson();
      Map<String,String> deserializedProperties =
        gson.fromJson(entity.getProperties(), (Type) Map.class);
      Map<String,Map<String,String>> deserializedAttributes =
        gson.fromJson(entity.getPropertyAttributes(), (Type) Map.class);
      // Both timestamps must be set, as toString is called on them; the reported ConfigSet version
      // id comes from the details, not from the fetched ConfigSet.
      ConfigVersionResponse response =
        new ConfigVersionResponse(
          entity.getId(),
          entity.getVersionId(),
          entity.getName(),
          deserializedProperties,
          deserializedAttributes,
          entity.getSelected(),
          cEntity.getNamespaceEntity().getName(),
          cgsEntity.getName(),
          details.getLatestConfigSetVersionId(),
          cEntity.getName(),
          entity.getMessage(),
          entity.getCreatedTimestamp().toString(),
          entity.getLastModifiedTimestamp().toString()
        );
      responseSet.add(response);
    }
    return responseSet;
  }

  /**
   * Each property goes through setResourceProperty with requestedIds, which decides what the
   * Resource carries.
   */
  public Set<Resource> convertResponsesToResources(Set<ConfigVersionResponse> configVersionResponses, 
      Set<String> requestedIds) {
    Set<Resource> resources = new HashSet<Resource>();

    for (ConfigVersionResponse configVersionResponse : configVersionResponses) {
      Resource resource = new ResourceImpl(ConfigVersionResourceDefinition.ConfigVersion);
      setResourceProperty(resource, CONFIGVERSION_ID_PROPERTY_ID, 
        configVersionResponse.getId(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_VERSION_PROPERTY_ID, 
        configVersionResponse.getVersionId(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_PROPERTIES_DATA_ID_PROPERTY_ID, 
        configVersionResponse.getProperties(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_PROPERTY_ATTRIBUTES_DATA_ID_PROPERTY_ID, 
        configVersionResponse.getPropertyAttributes(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_SELECTED_ID_PROPERTY_ID, 
        configVersionResponse.getSelected(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_CONFIG_NAME_PROPERTY_ID, 
        configVersionResponse.getConfigName(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_NAMESPACE_ID_PROPERTY_ID, 
        configVersionResponse.getNamespaceName(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_CONFIGSET_NAME_PROPERTY_ID, 
        configVersionResponse.getConfigSetName(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_CONFIGSET_VERSION_ID_PROPERTY_ID, 
        configVersionResponse.getConfigSetVersionId(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_MESSAGE_PROPERTY_ID, 
        configVersionResponse.getMessage(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_CREATED_TIMESTAMP_PROPERTY_ID, 
        configVersionResponse.getCreatedTimestamp(), requestedIds);
      setResourceProperty(resource, CONFIGVERSION_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID, 
        configVersionResponse.getLastModifiedTimestamp(), requestedIds);
      resources.add(resource);
    }

    return resources;
  }

  // Driver method for grid based pagination
  public List<ConfigVersionDTO> getConfigVersions(String configSetName, long totalVersions, 
      int offset, int limit) {
    // Pass-through to the DAO; offset and limit are not checked here.
    return configVersionDAO.getConfigVersionsPaginatedDesc(configSetName, totalVersions, offset, limit);
  }

  /**
   * Pass-through to the DAO for the named ConfigSet.
   */
  public List<ConfigVersionDTO> getAllConfigVersions(String configSetName) {
    return configVersionDAO.getAllConfigVersions(configSetName);
  }

  /**
   * Pass-through to the DAO count for the named ConfigSet.
   */
  public long getTotalConfigVersions(String configSetName) {
    return configVersionDAO.getTotalConfigVersions(configSetName);
  }
}
