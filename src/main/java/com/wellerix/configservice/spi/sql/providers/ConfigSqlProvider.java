/*
 * Serves create, read, update and delete requests for configs, which are stored through SQL DAOs
 * inside a versioned ConfigSet within a namespace. Create and update rename the incoming
 * "configs/..." property keys to "versions/..." keys and hand the writing of config versions to a
 * ConfigVersionSqlProvider. They then reshape that provider's response back under "configs" with a
 * nested "version" map. Afterwards the configs the request did not touch, and their latest
 * versions, are repointed to the newest ConfigSet version. Delete saves a ConfigSet version
 * numbered one above the latest and moves every remaining config onto it. Reads resolve one
 * ConfigSet version and turn its configs into resources.
 */
package com.wellerix.configservice.spi.sql.providers;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.ObjectNotFoundException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.RestApiException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.backend.DuplicateResourceException;
import com.wellerix.common.rest.exception.backend.ParentObjectNotFoundException;
import com.wellerix.common.rest.spi.AbstractControllerResourceProvider;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Request;
import com.wellerix.common.rest.spi.RequestImpl;
import com.wellerix.common.rest.spi.RequestStatus;
import com.wellerix.common.rest.spi.RequestStatusImpl;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.spi.ResourceImpl;
import com.wellerix.common.rest.spi.TemporalInfo;
import com.wellerix.configservice.api.requests.ConfigRequest;
import com.wellerix.configservice.api.resources.ConfigResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigSetVersionResourceDefinition;
import com.wellerix.configservice.api.resources.ConfigVersionResourceDefinition;
import com.wellerix.configservice.api.resources.NamespaceResourceDefinition;
import com.wellerix.configservice.api.responses.ConfigResponse;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigDAO;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigSetDAO;
import com.wellerix.configservice.spi.sql.orm.dao.ConfigVersionDAO;
import com.wellerix.configservice.spi.sql.orm.dao.NamespaceDao;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigVersionEntity;
import com.wellerix.configservice.spi.sql.orm.entities.NamespaceEntity;
import com.wellerix.configservice.utils.Constants;
import com.wellerix.configservice.utils.Utils;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Singleton;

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
 * Implements the CRUD operations for config resources to create, modify and delete
 * the resource configs and its values. Validations are done for specific description
 * for each config resource ConfigSet. The config data is further stored as a per
 * config version as child resource which further defines the configs.
 *
 */
@Singleton
public class ConfigSqlProvider extends AbstractControllerResourceProvider {

   /**
    * Category key under which config properties sit in resources and property maps; each property
    * id below is built as "configs/<key>", so CONFIG_NAME_PROPERTY_ID is "configs/name".
    */
   public static final String RESPONSE_KEY = "configs";
   public static final String ALL_PROPERTIES = RESPONSE_KEY + "/*";

   public static final String CONFIG_ID = "id";
   public static final String CONFIG_NAME = "name";
   public static final String CONFIG_DISPLAYNAME = "displayName";
   public static final String CONFIG_MESSAGE = "message";
   public static final String CONFIG_MESSAGE_CREATED_MSG = "Created Config resource";
   public static final String CONFIG_CREATED_TIMESTAMP = "createdTimestamp";
   public static final String CONFIG_LAST_MODIFIED_TIMESTAMP = "lastModifiedTimestamp";
   /**
    * Name of the nested map holding version details in responses. It is also the second path
    * segment that prepareConfigVersionPropSet looks for, as in "configs/version/properties".
    */
   public static final String CONFIG_CONFIGVERSION = "version";
   /**
    * Category under which ConfigVersionSqlProvider's resources carry their properties.
    * prepareConfigVersionPropSet renames keys into it, and updateConfigVersionResponse renames
    * them back to "configs".
    */
   public static final String CONFIG_CONFIGVERSIONS = "versions";
   public static final String CONFIG_CONFIGVERSION_ID = "id";
   public static final String CONFIG_CONFIGVERSION_NAME = "name";
   public static final String CONFIG_CONFIGVERSION_VERSION_ID = "versionId";
   public static final String CONFIG_CONFIGVERSION_SELECTED = "selected";
   public static final String CONFIG_CONFIGVERSION_PROPERTIES_DATA = "properties";
   public static final String CONFIG_CONFIGVERSION_PROPERTY_ATTRIBUTES = "propertyAttributes";
   public static final String CONFIG_CONFIGVERSION_MESSAGE = "message";
   /**
    * Put in place of a null or empty version message, so the size check in
    * prepareConfigVersionPropSet always receives a string.
    */
   public static final String CONFIG_CONFIGVERSION_DEFAULT_VAL = "";
   public static final String CONFIG_NAMESPACENAME= "namespaceName";
   public static final String CONFIG_CONFIGSETNAME = "configSetName";
   public static final String CONFIG_CONFIGSET_VERSION_ID = "configSetVersionId";
   /**
    * Full property ids as they appear in request and predicate maps; for example, deleteResources
    * reads the config name from "configs/name".
    */
   public static final String CONFIG_ID_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_ID;
   public static final String CONFIG_NAME_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_NAME;
   public static final String CONFIG_DISPLAYNAME_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_DISPLAYNAME;
   public static final String CONFIG_MESSAGE_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_MESSAGE;
   public static final String CONFIG_CREATED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_CREATED_TIMESTAMP;
   public static final String CONFIG_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_LAST_MODIFIED_TIMESTAMP;
   public static final String CONFIG_CONFIGSETNAME_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_CONFIGSETNAME;
   public static final String CONFIG_CONFIGSET_VERSION_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_CONFIGSET_VERSION_ID;
   public static final String CONFIG_CONFIGVERSION_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_CONFIGVERSION;
   public static final String CONFIG_NAMESPACENAME_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_NAMESPACENAME;
   public static final String CONFIG_CONFIGVERSION_VERSION_PROPERTY_ID = RESPONSE_KEY + "/" + CONFIG_CONFIGVERSION_VERSION_ID;

   /**
    * Message stored on the ConfigSet version that deleteResources saves for each deleted config.
    */
   public static final String CONFIG_CONFIGSET_BASE_INTERNAL_CREATION_MESSAGE = "Internal Creation as part of Config deletion for history.";

   /**
    * The four DAOs come from the injected constructor and are also handed to every
    * ConfigVersionSqlProvider this class builds.
    */
   private ConfigDAO configDAO;

   private ConfigVersionDAO configVersionDAO;

   private ConfigSetDAO configSetDAO;

   private NamespaceDao namespaceDao;

   private static final Logger LOG = LoggerFactory.getLogger(ConfigSqlProvider.class);

   /**
    * Only the config id counts as the primary key; getPKPropertyIds returns this set.
    */
   private static final Set<String> pkPropertyIds = ImmutableSet.<String>builder()
         .add(CONFIG_ID_PROPERTY_ID)
         .build();

   /**
    * Every property id this provider knows, given to the base class in the constructor;
    * convertResponsesToResources writes all of them except the id.
    */
   public static final Set<String> propertyIds = ImmutableSet.<String>builder()
      .add(CONFIG_ID_PROPERTY_ID)
      .add(CONFIG_NAME_PROPERTY_ID)
         .add(CONFIG_CONFIGSETNAME_PROPERTY_ID)
         .add(CONFIG_CONFIGSET_VERSION_PROPERTY_ID)
         .add(CONFIG_NAMESPACENAME_PROPERTY_ID)
         .add(CONFIG_CONFIGVERSION_PROPERTY_ID)
         .add(CONFIG_CONFIGVERSION_VERSION_PROPERTY_ID)
         .add(CONFIG_DISPLAYNAME_PROPERTY_ID)
         .add(CONFIG_MESSAGE_PROPERTY_ID)
         .add(CONFIG_CREATED_TIMESTAMP_PROPERTY_ID)
         .add(CONFIG_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID)
      .build();

   /**
    * Maps each resource type on the path (namespace, ConfigSet, ConfigSet version, config, config
    * version) to the property that holds its key. A config is keyed by its name, not by its
    * numeric id.
    */
   protected static final Map<Resource.Type, String> keyPropertyIds =
       ImmutableMap.<Resource.Type, String>builder()
         .put(ConfigResourceDefinition.Config, CONFIG_NAME_PROPERTY_ID)
            .put(ConfigSetResourceDefinition.ConfigSet, CONFIG_CONFIGSETNAME_PROPERTY_ID)
            .put(ConfigSetVersionResourceDefinition.ConfigSetVersion,
                    CONFIG_CONFIGSET_VERSION_PROPERTY_ID)
            .put(ConfigVersionResourceDefinition.ConfigVersion,CONFIG_CONFIGVERSION_VERSION_PROPERTY_ID)
            .put(NamespaceResourceDefinition.Namespace,CONFIG_NAMESPACENAME_PROPERTY_ID).build();
   @Inject
   public ConfigSqlProvider(ConfigDAO configDAO,
                               ConfigVersionDAO configVersionDAO, ConfigSetDAO configSetDAO,
                               NamespaceDao namespaceDao) {
      // Registers the resource type, the known property ids and the key map with the base class
      // before the DAOs are stored.
      super(ConfigSetResourceDefinition.ConfigSet,propertyIds, keyPropertyIds);
      this.configDAO = configDAO;
      this.configVersionDAO = configVersionDAO;
      this.configSetDAO = configSetDAO;
      this.namespaceDao = namespaceDao;
   }

   @Override
   protected Set<String> getPKPropertyIds() {
      return pkPropertyIds;
   }


   /**
    * Every property map is turned into a ConfigRequest first, with the CREATE name checks, so an
    * invalid name fails before the database is touched. The whole set is then created inside one
    * callback through the base class's createResources. A RestApiException is printed and
    * rethrown.
    */
   @Override
   public RequestStatus createResources(final Request request) throws
       SystemException, ResourceAlreadyExistsException, NoSuchParentResourceException {
      // Build the Config requests
      Set<ConfigRequest> requests = new HashSet<ConfigRequest>();
      // getRequest with "CREATE" checks the allowed characters and the length of the name; a
      // failure throws SystemException out of this method.
      for (Map<String, Object> propertyMap : request.getProperties()) {
         requests.add(getRequest(propertyMap, "CREATE"));
      }

      Set<Resource> associatedResources = createResources(() -> {
         try {
            return createConfigResources(requests, request.getPropertyIds(),
                    request.getRequestInfoProperties(), request.getTemporalInfo(null));
         } catch (RestApiException e) {
            e.printStackTrace();
            throw e;
         }
      });

      // The status carries the created config resources, each with its nested version map.
      return getRequestStatus(null, associatedResources);
   }

   /**
    * Creates a Config
    * and also takes care of updating the latest version of this ConfigSet with the complete
    * list of latest-version Config and ConfigVersion entities.
    * @param requests
    *          the requests for creation of Config (supply namespace name, ConfigSet name)
    * @param reqPropIds
    *          identifiers for the desired content of request response
    * @param reqInfoProps
    *          other request parameters/context information
    * @param reqTemporalInfo
    *          request temporal context
    *
    */
   private Set<Resource> createConfigResources(Set<ConfigRequest> requests,
                                                          Set<String> reqPropIds,
                                                          Map<String, String> reqInfoProps,
                                                          TemporalInfo reqTemporalInfo)
      throws RestApiException {

      // The work runs in two phases: the first loop only validates, and the second saves configs
      // and their versions, then relinks the untouched configs to the newest ConfigSet version.
      Set<Resource> resources = new HashSet<>();
      // After the validation loop these keep the values of the last request. Later steps keyed on
      // configSetName, such as determineCgsCreation and both tracking maps, use that value for
      // every request.
      String configSetName = null;
      String namespaceName = null;
      // Every request is checked before anything is saved. A missing field, a missing ConfigSet or
      // a duplicate name in any request leaves the database untouched.
      for (ConfigRequest request : requests) {
         String configName = request.getName();
         configSetName = request.getConfigSetName();
         namespaceName = request.getNamespace();
         Map<String, Object> propertiesMap = request.getConfigVersionInfo();
         if (StringUtils.isEmpty(namespaceName))
            throw new RestApiException("Namespace name must be supplied.");
         if (StringUtils.isEmpty(configSetName))
            throw new RestApiException("Config Set name must be supplied.");
         if (StringUtils.isEmpty(configName))
            throw new RestApiException("Config name must be supplied.");
         if (propertiesMap == null || propertiesMap.size() == 0 )
            throw new RestApiException("Config version details must be supplied.");

         // The duplicate check is made against the latest ConfigSet version only.
         ConfigSetEntity csEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
         if (csEntity == null)
            throw new ParentObjectNotFoundException("Passed-in ConfigSet : '" + configSetName + "' doesn't exist.");
         if (configDAO.getConfig(namespaceName, csEntity, configName) != null) {
            String message;
            // A single request gets a message naming one config group; a batch gets a general one,
            // because the loop stops at the first duplicate.
            if (requests.size() == 1) {
               message = "The requested config group name already exists.";
            } else {
               message = "One or more of the requested namespace/configSet names already exists.";
            }
            throw new DuplicateResourceException(message);
         }
      }

      // Any exception from here on, checked or not, is caught below and rethrown as a
      // RestApiException carrying only the message.
      try {
         // True when the ConfigSet's latest version already holds configs (or its config set is
         // null), and false when that set is empty. Only the first ConfigVersionSqlProvider
         // receives this value.
         boolean createNewConfigSet = determineCgsCreation(namespaceName, configSetName);
         // Maps a ConfigSet name to the names of configs written by this call, for example "app"
         // to {"db", "cache"}; connectLatestCsVersionAndConfigs uses it to tell written configs
         // from untouched ones.
         Map<String, Set<String>> csToCurrCreatedConfigsMap = new HashMap<String, Set<String>>();
         // Maps a ConfigSet name to its latest version as it stood before this call wrote
         // anything. It is filled only for versions that held configs.
         Map<String, ConfigSetEntity> lastKnownCSVersionEntities = new HashMap<>();
         for (ConfigRequest request : requests) {

            String configName = request.getName();
            namespaceName = request.getNamespace();
            String displayName = request.getDisplayName();
            String cgsName = request.getConfigSetName();
            Map<String, Object> configsMap = request.getConfigVersionInfo();
            // Called before the write below, because the version provider may produce a newer
            // ConfigSet version and the snapshot must be the one taken before that. Only the first
            // call per name stores a value.
            updatePrevLatestCSVersionEntities(namespaceName, configSetName, lastKnownCSVersionEntities);
            ConfigEntity configEntity = new ConfigEntity();
            configEntity.setName(configName);
            configEntity.setDisplayName(displayName);
            // For a config named "db" the stored message reads "Created Config resource : 'db'".
            configEntity.setMessage(CONFIG_MESSAGE_CREATED_MSG + " : '" + configName + "'");
            NamespaceEntity namespaceEntity = namespaceDao.getNamespace(namespaceName);
            configEntity.setNamespaceEntity(namespaceEntity);
            // The config row is saved first, so that the version provider below can be bound to
            // the saved entity.
            configDAO.save(configEntity);

            LOG.info("Created 'Config' Resource : " + configEntity.toString());

            // The single version-info map is wrapped in a set because prepareConfigVersionPropSet
            // works on sets of maps. It turns keys such as "configs/name" into "versions/name".
            Set<Map<String, Object>> configPropSet = new HashSet<>();
            //create Config & create ConfigVersion
            configPropSet.add(configsMap);

            Set<Map<String, Object>> cgvPropsSet = prepareConfigVersionPropSet(configPropSet);
            // The nested request keeps the caller's requested property ids, info properties and
            // temporal info, and carries only the renamed property maps.
            Request req = new RequestImpl(reqPropIds, cgvPropsSet, reqInfoProps,
                    (Map) reqTemporalInfo);

            // A new provider is built for each config, bound to the saved configEntity and to the
            // current ConfigSet-creation flag.
            ConfigVersionSqlProvider cgvProvider = new ConfigVersionSqlProvider(configVersionDAO,
                    configDAO, configSetDAO, namespaceDao, createNewConfigSet, configEntity);

            // The version provider's status holds resources under "versions";
            // updateConfigVersionResponse below reshapes them in place, and the code further down
            // reads the reshaped "configs" key.
            RequestStatus cgvReqStatus = cgvProvider.createResources(req);
            // Only the first created config may trigger a new ConfigSet version
            createNewConfigSet = false;

            // Record the newly created config against its ConfigSet
            updateCsToCurrCreatedConfigsMap(configSetName, configName, csToCurrCreatedConfigsMap);

            // Update output to include 'version' (like update flow)
            updateConfigVersionResponse(cgvReqStatus, "CREATE");

            // Read again after the version write so that the lookup of the saved config and the
            // response use the ConfigSet version as it stands now.
            ConfigSetEntity currCsEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
            ConfigEntity savedConfigEntity = configDAO.getConfig(namespaceName, currCsEntity,
                    configName);
            // Looked up with this request's own ConfigSet name; the ConfigSet name and version id
            // reported in the resource come from this entity.
            ConfigSetEntity currGcsEntity = configSetDAO.getLatestVersion(namespaceName, cgsName);
            Resource resource = new ResourceImpl(ConfigResourceDefinition.Config);
            resource.setProperty(CONFIG_ID_PROPERTY_ID, savedConfigEntity.getId());
            resource.setProperty(CONFIG_NAME_PROPERTY_ID, savedConfigEntity.getName());
            resource.setProperty(CONFIG_DISPLAYNAME_PROPERTY_ID,
                    savedConfigEntity.getDisplayName());
            resource
                    .setProperty(CONFIG_CONFIGSETNAME_PROPERTY_ID, currGcsEntity.getName());
            resource.setProperty(CONFIG_CONFIGSET_VERSION_PROPERTY_ID,
                    currGcsEntity.getVersionId());
            resource.setProperty(CONFIG_NAMESPACENAME_PROPERTY_ID,
                    savedConfigEntity.getNamespaceEntity().getName());
            resource.setProperty(CONFIG_MESSAGE_PROPERTY_ID, savedConfigEntity.getMessage());
            // The timestamps are rendered with toString; a null timestamp throws here, and that
            // failure becomes a RestApiException at the outer catch.
            resource.setProperty(CONFIG_CREATED_TIMESTAMP_PROPERTY_ID,
                    savedConfigEntity.getCreatedTimestamp().toString());
            resource.setProperty(CONFIG_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
                    savedConfigEntity.getLastModifiedTimestamp().toString());
            // Only the first resource of the version provider's status is read; its "configs" map
            // must already hold the nested "version" map that updateConfigVersionResponse built.
            Object cgvResInfo = null;
            try {
               Set<Resource> cgvResSet = cgvReqStatus.getAssociatedResources();
               Iterator<Resource> cgvItr = cgvResSet.iterator();
               // An empty status makes next() throw; that failure, like any other here, becomes a
               // SystemException carrying only the message.
               Resource cgvRes = cgvItr.next();
               Map<String, Map<String, Object>> cgvMapMap = cgvRes.getPropertiesMap();
               Map<String, Object> cgvMap = cgvMapMap.get(RESPONSE_KEY);
               cgvResInfo = cgvMap.get(CONFIG_CONFIGVERSION);
            } catch (Exception e) {
               e.printStackTrace();
               throw new SystemException(e.getMessage());
            }
            resource.setProperty(CONFIG_CONFIGVERSION_PROPERTY_ID, cgvResInfo);
            resources.add(resource);

         }
         //update all ConfigSets
         connectLatestCsVersionAndConfigs(lastKnownCSVersionEntities, csToCurrCreatedConfigsMap);
      } catch (Exception e) {
         // Callers see only RestApiException from this phase; the original exception type and
         // stack trace are not carried over.
         throw new RestApiException(e.getMessage());
      }

      return resources;
   }

   /**
    * Example: when the latest version holds configs {a}, the method returns true; when its config
    * set is empty, it returns false. A missing ConfigSet throws SystemException rather than
    * returning.
    */
   private boolean determineCgsCreation(String namespaceName, String cgsName) throws SystemException {
      boolean addedToNewConfigSet = true;
      ConfigSetEntity configSetEntity = configSetDAO.getLatestVersion(namespaceName, cgsName);
      if (configSetEntity == null)
         throw new SystemException("Passed-in ConfigSet : '" + cgsName + "' doesn't exist.");

      Set<ConfigEntity> cgEntities = configSetEntity.getConfigEntities();
      if (cgEntities != null) {
         if (cgEntities.size() == 0)
            addedToNewConfigSet = false;
         else
            addedToNewConfigSet = true;
      }
      return addedToNewConfigSet;
   }

   /**
    * Each property map from the predicate names one config. For each one a new ConfigSet version
    * numbered latest+1 is saved, and every config and version of the latest version except the
    * deleted one is moved onto it. A null predicate is rejected, and the status carries no
    * resources.
    */
   @Override
   public RequestStatus deleteResources(final Request request, final Predicate predicate)
       throws SystemException {

      String namespaceName = null;
      String configSetName = null;
      String configName = null;

      if (predicate != null) {


         final Set<Map<String, Object>> propertyMaps = getPropertyMaps(predicate);
            for (Map<String, Object> propertyMap : propertyMaps) {
               namespaceName = (String) propertyMap.get(CONFIG_NAMESPACENAME_PROPERTY_ID);
               configSetName = (String) propertyMap.get(CONFIG_CONFIGSETNAME_PROPERTY_ID);
               configName = (String) propertyMap.get(CONFIG_NAME_PROPERTY_ID);
               // Each of the three names must be present; validateResources rejects null names but
               // lets empty strings through.
               validateResources(namespaceName,configSetName,configName);

               NamespaceEntity nsEntity = namespaceDao.getNamespace(namespaceName);
               if (nsEntity == null)
                  throw new SystemException("Deletion request failed . " + namespaceName + " may not exist.");

               ConfigSetEntity latestCsEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
               if (latestCsEntity == null)
                  throw new SystemException("Deletion request failed . " + configSetName + " may not exist.");

               ConfigEntity configEntity = configDAO.getConfig(namespaceName, latestCsEntity, configName);
               if (configEntity == null)
                  throw new SystemException("Deletion request failed ." + configName +" may not exist.");

               // The config's latest version is found here so that the entry with the same name
               // can be left out of the new ConfigSet version.
               ConfigVersionEntity configVersionEntity = configVersionDAO.getLatest(configEntity);

               //create new config set version
               ConfigSetEntity newConfigSetEntity = new ConfigSetEntity();
               // Copies, so that the latest version keeps its own configs and versions.
               Set<ConfigEntity> configEntities = new HashSet<>(latestCsEntity.getConfigEntities());

               // The size before removal shows whether the config really sits in the latest
               // version's set. Example: with {a,b,c}, deleting b leaves 2; if no entry matches,
               // the size stays 3 and the request fails.
               int beforeDelete = configEntities.size();
               for (ConfigEntity item : configEntities) {
                  if (item.getName().equals(configEntity.getName())) {
                     // The loop stops right after the removal; going on iterating the set after
                     // removing from it inside a for-each would throw
                     // ConcurrentModificationException.
                     configEntities.remove(item);
                     break;
                  }
               }
               if (configEntities.size() == beforeDelete) {
                  throw new SystemException("Deletion request failed . " + configName + " may not exist .");
               }
               Set<ConfigVersionEntity> configVersionEntities =
                   new HashSet<>(latestCsEntity.getConfigVersionEntities());
               for (ConfigVersionEntity item : configVersionEntities) {
                  // Matching is by name, and only the first match is removed. Unlike the config
                  // step above, no error is raised when nothing matches.
                  if (item.getName().equals(configVersionEntity.getName())) {
                     configVersionEntities.remove(item);
                     break;
                  }
               }
               newConfigSetEntity.setDisplayName(latestCsEntity.getDisplayName());
               newConfigSetEntity.setName(latestCsEntity.getName());
               newConfigSetEntity.setNamespaceEntity(latestCsEntity.getNamespaceEntity());
               // Example: when the latest ConfigSet version id is 4, the new one gets 5.
               newConfigSetEntity.setVersionId(latestCsEntity.getVersionId() + 1);
               newConfigSetEntity.setMessage(CONFIG_CONFIGSET_BASE_INTERNAL_CREATION_MESSAGE);
               // The new version is saved without any configs; they are attached only after it has
               // been read back as the latest version.
               configSetDAO.save(newConfigSetEntity);

               LOG.info("Internally created 'ConfigSet' Resource : " + newConfigSetEntity.toString()
                       + " as part of DELETE request for 'Config'.");

               // Read back so that the entity that gets the configs and versions attached is the
               // stored latest version, which should be the one just saved.
               ConfigSetEntity lastUpdatedVersion = configSetDAO.getLatestVersion(namespaceName, configSetName);

               //Reterive set of config entities and config version entities and add to new config set (last updated version)
               for (ConfigEntity ce : configEntities) {
                  // Each remaining config, and below each remaining version, is pointed at the new
                  // ConfigSet version and updated one by one.
                  ce.setConfigSetEntity(lastUpdatedVersion);
                  configDAO.update(ce);
               }
               for (ConfigVersionEntity cve : configVersionEntities) {
                  cve.setConfigSetEntity(lastUpdatedVersion);
                  configVersionDAO.update(cve);
               }

               //update sets to last updated version
               lastUpdatedVersion.setConfigEntities(configEntities);
               lastUpdatedVersion.setConfigVersionEntities(configVersionEntities);
               // The new version is saved with both filtered sets, so it lists every config of the
               // prior version except the deleted one.
               configSetDAO.update(lastUpdatedVersion);
            }
   } else
         throw new SystemException("Delete request failed . Improper request found.");

      // A successful delete returns a status with neither a request status nor associated
      // resources.
      return new RequestStatusImpl(null, null);

   }

   /**
    * With no predicate, a single request with every field null is built. Otherwise one request is
    * built per predicate map. A SystemException from getRequest is printed and that request is
    * dropped. A non-numeric ConfigSet version id still throws NumberFormatException, since only
    * SystemException is caught.
    */
   @Override
   public Set<Resource> getResources(Request request, Predicate predicate)
       throws ObjectNotFoundException {

      Set<ConfigRequest> requests = new HashSet<ConfigRequest>();
      if (predicate == null) {
         try {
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

      // The ids from the request and the predicate decide which properties
      // convertResponsesToResources writes.
      Set<String> requestedIds = getRequestPropertyIds(request, predicate);
      Set<ConfigResponse> configResponses = getResponses(requests);
      return convertResponsesToResources(configResponses, requestedIds);

   }

   /**
    * Names come from the request body; the predicate is not read. Every namespace, ConfigSet and
    * config is checked before any version is written, and a missing one throws
    * NoSuchResourceException.
    */
   @Override
   public RequestStatus updateResources(final Request request, final Predicate predicate)
       throws SystemException, NoSuchResourceException, NoSuchParentResourceException {



      // The same body maps feed both the existence checks below and the renamed maps sent to the
      // version provider.
      Set<Map<String, Object>> propsSet = request.getProperties();

      // All configs in the body are converted at once, so one version-provider call writes the
      // versions for the whole batch.
      Set<Map<String, Object>> cgvPropsSet = prepareConfigVersionPropSet(propsSet);
      Request req = new RequestImpl(request.getPropertyIds(), cgvPropsSet,
              request.getRequestInfoProperties(), (Map) request.getTemporalInfo(null));

      RequestStatus reqStatus = null;


         // Filled in the check loop: the first records the names of configs being updated under
         // each ConfigSet name, the second records that ConfigSet's latest version before any
         // write.
         Map<String, Set<String>> csToCurrCreatedConfigsMap = new HashMap<>();
         Map<String, ConfigSetEntity> prevConfigSetEntities = new HashMap<>();

         //check existence of namespace, config set and config
      try {
         for (Map<String, Object> props : propsSet) {
            Object namespaceNameObj = props.get(CONFIG_NAMESPACENAME_PROPERTY_ID);
            String namespaceName = null;
            if (namespaceNameObj != null)
               namespaceName = namespaceNameObj.toString();
            Object configSetNameObj = props.get(CONFIG_CONFIGSETNAME_PROPERTY_ID);
            String configSetName = null;
            if (configSetNameObj != null)
               configSetName = configSetNameObj.toString();

            // Absent names stay null and are passed to the lookups as they are; a null result for
            // the namespace or the ConfigSet throws NoSuchResourceException.
            NamespaceEntity nsEntity = namespaceDao.getNamespace(namespaceName);
            ConfigSetEntity csEntity = configSetDAO.getLatestVersion(namespaceName, configSetName);
            if (nsEntity == null) {
               throw new NoSuchResourceException("Passed-in Namespace does not exist");
            }
            if (csEntity == null) {
               throw new NoSuchResourceException("Passed-in ConfigSet does not exist");
            }

            // Recorded during the check loop, before any version is written, so that it holds the
            // ConfigSet version as it stood before this update.
            updatePrevLatestCSVersionEntities(namespaceName, configSetName, prevConfigSetEntities);

            Object configNameObj = props.get(CONFIG_NAME_PROPERTY_ID);
            String configName = null;
            if (configNameObj != null)
               configName = configNameObj.toString();
            if (configDAO.getConfig(namespaceName, csEntity, configName) == null) {
               throw new NoSuchResourceException("Passed-in Config : '" + configName + "' doesn't exist.");
            }
            updateCsToCurrCreatedConfigsMap(configSetName, configName, csToCurrCreatedConfigsMap);
         }

         // Built with the ConfigSet-creation flag set to true and no config entity, unlike the
         // create path, which binds one saved config per provider.
         ConfigVersionSqlProvider cvProvider = new ConfigVersionSqlProvider(configVersionDAO,
                 configDAO, configSetDAO, namespaceDao, true, null);

         reqStatus = cvProvider.createResources(req);
         // Runs only after every version is written, so the untouched configs get repointed to the
         // ConfigSet version that exists after the update.
         connectLatestCsVersionAndConfigs(prevConfigSetEntities, csToCurrCreatedConfigsMap);

         // With "UPDATE", the top-level message is removed, so the response carries it only inside
         // the nested "version" map.
         updateConfigVersionResponse(reqStatus, "UPDATE");
      } catch (ResourceAlreadyExistsException e) {
         e.printStackTrace();
         throw new SystemException(e.getMessage(), e);
      } catch (NoSuchParentResourceException e) {
         e.printStackTrace();
         throw e;
      }

      return reqStatus;
   }


   /**
    * Renames each key from the "configs" category to "versions". Example:
    * "configs/version/properties" becomes "versions/properties", and "configs/name" becomes
    * "versions/name". Every key must contain a "/", because splits[1] is read; a key without one
    * throws ArrayIndexOutOfBoundsException.
    */
   private Set<Map<String, Object>> prepareConfigVersionPropSet(Set<Map<String, Object>> propsSet) {
      Set<Map<String, Object>> cgvPropsSet = new HashSet<>();
      Iterator<Map<String, Object>> propsItr = propsSet.iterator();
      while (propsItr.hasNext()) {
         Map<String, Object> cgvPropsMap = new HashMap<>();
         Map<String, Object> propsMap = propsItr.next();
         for (String propKey : propsMap.keySet()) {
            String cgvPropKey = propKey;
            String[] splits = cgvPropKey.split("/");
            if (splits[1].equals(CONFIG_CONFIGVERSION)) {
               // Replacing the whole "configs/version" prefix removes the "version" level, so the
               // nested version fields sit directly under "versions".
               cgvPropKey = cgvPropKey.replace(CONFIG_CONFIGVERSION_PROPERTY_ID,
                       CONFIG_CONFIGVERSIONS);
               cgvPropsMap.put(cgvPropKey, propsMap.get(propKey));
            } else {
               cgvPropKey = cgvPropKey.replace(RESPONSE_KEY, CONFIG_CONFIGVERSIONS);
               cgvPropsMap.put(cgvPropKey, propsMap.get(propKey));
            }
         }

         String configVersionMsgkey = CONFIG_CONFIGVERSIONS + "/"
                 + CONFIG_CONFIGVERSION_MESSAGE;
         // Only a message that is present is checked. A null or empty one becomes the empty
         // default before the size check.
         if (cgvPropsMap.containsKey(configVersionMsgkey)) {

            String message = StringUtils.defaultIfEmpty(
                    (String) cgvPropsMap.get(configVersionMsgkey), CONFIG_CONFIGVERSION_DEFAULT_VAL);
            try {
               // When the size check throws, the message is not rejected. It is cut to the first
               // CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE characters, written back, and the event
               // is logged, with the config name when the map has one.
               Utils.verifyMsgStrSizeWithinLimits(message, Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE);
            } catch (SystemException e) {
               String configNameKey = CONFIG_CONFIGVERSIONS + "/"
                       + CONFIG_NAME;
               String logMsg = cgvPropsMap.containsKey(configNameKey) ? "For 'Config' : " + cgvPropsMap.get(configNameKey) + ", " : "";
               LOG.error(logMsg + e.getMessage());

               message = message.substring(0, Math.min(message.length(),
                       Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE));
               cgvPropsMap.put(configVersionMsgkey, message);
               LOG.info(logMsg + "trimmed down the 'message' field size to : '{}' chars.",
                       Constants.CONFIGSVC_RESOURCE_MESSAGE_STR_MAX_SIZE);

            }
         }

         cgvPropsSet.add(cgvPropsMap);
      }
      return cgvPropsSet;
   }

   /**
    * For each resource it gathers six fields from the "versions" map into a new "version" map
    * stored inside that same map. It removes five of them from the top level, and the message too
    * for "UPDATE", then moves the whole map from "versions" to "configs". Null associated
    * resources throw SystemException.
    */
   private void updateConfigVersionResponse(RequestStatus reqStatus, final String opType) throws SystemException {
      Set<Resource> associatedResources = reqStatus.getAssociatedResources();
      if (associatedResources == null)
         throw new SystemException("AssociatedResources received is null");

      // Nest the version details under 'version' and move them to the 'configs' key
      Iterator<Resource> itr = associatedResources.iterator();
      Map<String, Map<String, Object>> cgvPropsMap = null;
      while (itr.hasNext()) {
         Resource res = itr.next();
         cgvPropsMap = res.getPropertiesMap();
         // Each resource must carry a "versions" map; when it is absent, the calls below throw on
         // null.
         Map<String, Object> valuesMap = cgvPropsMap.get(CONFIG_CONFIGVERSIONS);
         Map<String, Object> cgPropsMap = new HashMap<String, Object>();
         cgPropsMap.put(CONFIG_CONFIGVERSION_PROPERTIES_DATA, valuesMap.get(CONFIG_CONFIGVERSION_PROPERTIES_DATA));
         cgPropsMap.put(CONFIG_CONFIGVERSION_PROPERTY_ATTRIBUTES, valuesMap.get(CONFIG_CONFIGVERSION_PROPERTY_ATTRIBUTES));
         cgPropsMap.put(CONFIG_CONFIGVERSION_VERSION_ID, valuesMap.get(CONFIG_CONFIGVERSION_VERSION_ID));
         cgPropsMap.put(CONFIG_CONFIGVERSION_ID, valuesMap.get(CONFIG_CONFIGVERSION_ID));
         cgPropsMap.put(CONFIG_CONFIGVERSION_SELECTED, valuesMap.get(CONFIG_CONFIGVERSION_SELECTED));
         cgPropsMap.put(CONFIG_CONFIGVERSION_MESSAGE, valuesMap.get(CONFIG_CONFIGVERSION_MESSAGE));
         // Example: {versions: {name: db, versionId: 3, properties: {...}}} ends as {configs:
         // {name: db, version: {versionId: 3, properties: {...}, ...}}}.
         valuesMap.put(CONFIG_CONFIGVERSION, cgPropsMap);
         valuesMap.remove(CONFIG_CONFIGVERSION_PROPERTIES_DATA);
         valuesMap.remove(CONFIG_CONFIGVERSION_PROPERTY_ATTRIBUTES);
         valuesMap.remove(CONFIG_CONFIGVERSION_VERSION_ID);
         valuesMap.remove(CONFIG_CONFIGVERSION_ID);
         valuesMap.remove(CONFIG_CONFIGVERSION_SELECTED);
         // On create the message stays both at the top level and inside "version"; on update it is
         // kept only inside "version".
         if(opType.equalsIgnoreCase("UPDATE")) {
            valuesMap.remove(CONFIG_CONFIGVERSION_MESSAGE);
         }
         cgvPropsMap.put(RESPONSE_KEY, valuesMap);
         cgvPropsMap.remove(CONFIG_CONFIGVERSIONS);
      }
   }

   /**
    * Builds a Config request from the given property map.
    * @param properties
    * @throws SystemException
    */
   private ConfigRequest getRequest(Map<String, Object> properties, String opType)
       throws SystemException {

      // A null map gives a request with every field null, which getResponses treats as a request
      // for all configs of the latest ConfigSet version.
      if (properties == null)
         return new ConfigRequest(null);

      // Check name first
      String configName = (String) properties.get(CONFIG_NAME_PROPERTY_ID);
      // A missing or empty display name falls back to the config name, so the display-name length
      // check runs only when a different display name is given.
      String configDisplayName = StringUtils.defaultIfEmpty(
              (String)properties.get(CONFIG_DISPLAYNAME_PROPERTY_ID), configName);
      // The name checks run only for CREATE; GET requests skip them.
      if (opType.equalsIgnoreCase("CREATE")) {
         Utils.verifyAllowedCharsInResName(configName);
         Utils.verifyResNameLength(configName);
         if (!configName.equals(configDisplayName)) {
            Utils.verifyResNameLength(configDisplayName);
         }
      }

      String configSetName = (String) properties.get(CONFIG_CONFIGSETNAME_PROPERTY_ID);
      Long configSetId = null;
      // The ConfigSet version id arrives as a string and is parsed to Long; a non-numeric value
      // throws NumberFormatException.
      if (properties.get(CONFIG_CONFIGSET_VERSION_PROPERTY_ID) != null)
         configSetId = Long.parseLong((String) properties.get(CONFIG_CONFIGSET_VERSION_PROPERTY_ID));
      String namespaceName = (String) properties.get(CONFIG_NAMESPACENAME_PROPERTY_ID);

      // The version info is a full copy of the property map, names included, so the request
      // carries every key the caller sent.
      Map<String, Object> configVersionInfo = new HashMap<>();
      for (String property : properties.keySet()) {
         configVersionInfo.put(property, properties.get(property));
      }

      return new ConfigRequest(configName, configDisplayName, configSetName,
              configSetId, configVersionInfo, namespaceName);
   }

   /**
    * The ConfigSet version is looked up once, from the first request, and used for every request;
    * a request without a ConfigSet version uses the latest one, and a missing ConfigSet throws
    * ObjectNotFoundException. A request with no name returns all configs of that version. A named
    * config that is missing throws ObjectNotFoundException only when it is the sole request; in a
    * batch it is skipped.
    */
   private Set<ConfigResponse> getResponses(Set<ConfigRequest> requests)
       throws ObjectNotFoundException {
      // Configs from every request are collected into one list and converted against the single
      // ConfigSet version found below.
      List<ConfigEntity> configEntities = new ArrayList<>();
      ConfigSetEntity csEntity = null;
      for (ConfigRequest r : requests) {
         // Only the first request decides the ConfigSet version: its explicit version id if it has
         // one, otherwise the latest version.
         if (csEntity == null)
            csEntity = r.getConfigSetVersionId() == null
               ? configSetDAO.getLatestVersion(r.getNamespace(), r.getConfigSetName())
               : configSetDAO.getByNameVersionAndNamespace(r.getConfigSetName(),
                  r.getConfigSetVersionId(), r.getNamespace());
         if (csEntity == null)
            throw new ObjectNotFoundException("Cannot find 'ConfigSet' : '" + r.getConfigSetName() + "'");
         String requestedConfigName = r.getName();
         if (null == requestedConfigName) {
            // For a request without a name, every config of the ConfigSet version is added as
            // stored, without the cloning done for a named config.
            configEntities.addAll(csEntity.getConfigEntities());
            LOG.debug(
               "Received a GET ALL 'Config' resource(s) under 'ConfigSet' (id : '{}', name : '{}') and Namespace : '{}'",
               r.getConfigSetVersionId(), r.getConfigSetName(), r.getNamespace());

         } else {
            ConfigEntity cEntity = configDAO.getConfig(r.getNamespace(), csEntity, requestedConfigName);
            LOG.debug(
               "Received a GET 'Config' request for : '{}' under 'ConfigSet' (id : '{}', name : '{}') and Namespace : '{}'",
               requestedConfigName, r.getConfigSetVersionId(), r.getConfigSetName(), r.getNamespace());
            if (null != cEntity)
               configEntities.add(removeUnassociatedCgs(cEntity, csEntity.getId()));
            else if (requests.size() == 1) {
               throw new ObjectNotFoundException("Cannot find 'Config' resource : '" + requestedConfigName + "'");

            }
         }
      }
      return convertEntitiesToResponses(configEntities, csEntity);
   }


   /**
    * Returns a clone of the config entity that keeps only the ConfigSet with the given id.
    * @param cgEntity
    * @param associatedCgsId
    * @return
    */
   private ConfigEntity removeUnassociatedCgs(ConfigEntity cgEntity, Long associatedCgsId) {
      // The clone is edited, not the entity the DAO returned.
      ConfigEntity clonedCgEntity = cgEntity.clone();
      List<ConfigSetEntity> cgsList = clonedCgEntity.getConfigSetEntities();
      // Removal happens after the scan, since removing from the list while a for-each walks it
      // would throw ConcurrentModificationException.
      List<ConfigSetEntity> cgsToBeRemoved = new ArrayList<ConfigSetEntity>();
      for (ConfigSetEntity s : cgsList) {
         // The ids are compared as long values, because == on two Long objects compares
         // references, not numbers.
         if (s.getId().longValue() != associatedCgsId.longValue()) {
            cgsToBeRemoved.add(s);
         }
      }
      for (ConfigSetEntity cgsEntity : cgsToBeRemoved) {
         cgsList.remove(cgsEntity);
      }
      return clonedCgEntity;
   }


   /**
    * Each config's version id comes from a map keyed by config name and built from all versions
    * linked to this ConfigSet version.
    */
   private Set<ConfigResponse> convertEntitiesToResponses(List<ConfigEntity> configEntities,
                                                          ConfigSetEntity csEntity) {
      Set<ConfigResponse> responses = new HashSet<>();
      List<ConfigVersionEntity> cvEntities = configVersionDAO.getByConfigSetEntity(csEntity);
      Map<String, ConfigVersionEntity> cvEntityMap = new HashMap<>();
      // When two versions share a config name, the later one in the DAO's list overwrites the
      // earlier one in the map.
      for (ConfigVersionEntity cvEntity : cvEntities) {
         cvEntityMap.put(cvEntity.getConfigEntity().getName(), cvEntity);
      }
      for (ConfigEntity item : configEntities) {
         // Each config must have a version linked to this ConfigSet version; otherwise the lookup
         // returns null and getVersionId throws.
         ConfigResponse response = new ConfigResponse(item.getId(), item.getName(),
                 cvEntityMap.get(item.getName()).getVersionId(), item.getDisplayName(),
                 item.getNamespaceEntity().getName(), csEntity.getName(), csEntity.getVersionId(),
                 item.getMessage(), item.getCreatedTimestamp().toString(), item.getLastModifiedTimestamp().toString());
         responses.add(response);
      }

      return responses;
   }

   /**
    * Builds one Config resource per response, passing requestedIds with every property. The config
    * id is never written here, unlike in the create response.
    */
   private Set<Resource> convertResponsesToResources(Set<ConfigResponse> configResponses,
                                                     Set<String> requestedIds) {
      Set<Resource> resources = new HashSet<>();


      for (ConfigResponse configResponse : configResponses) {
         Resource resource = new ResourceImpl(ConfigResourceDefinition.Config);
         setResourceProperty(resource, CONFIG_NAME_PROPERTY_ID, configResponse.getName(),
             requestedIds);
         setResourceProperty(resource, CONFIG_DISPLAYNAME_PROPERTY_ID,
                 configResponse.getDisplayName(), requestedIds);
         setResourceProperty(resource, CONFIG_CONFIGSETNAME_PROPERTY_ID,
                 configResponse.getConfigSetName(), requestedIds);
         setResourceProperty(resource, CONFIG_CONFIGSET_VERSION_PROPERTY_ID,
                 configResponse.getConfigSetVersionId(), requestedIds);
         setResourceProperty(resource, CONFIG_NAMESPACENAME_PROPERTY_ID,
                 configResponse.getNamespaceName(), requestedIds);
         setResourceProperty(resource, CONFIG_CONFIGVERSION_VERSION_PROPERTY_ID,
                 configResponse.getVersionId(), requestedIds);
         setResourceProperty(resource, CONFIG_MESSAGE_PROPERTY_ID, configResponse.getMessage(),
               requestedIds);
         setResourceProperty(resource, CONFIG_CREATED_TIMESTAMP_PROPERTY_ID,
               configResponse.getCreatedTimestamp(), requestedIds);
         setResourceProperty(resource, CONFIG_LAST_MODIFIED_TIMESTAMP_PROPERTY_ID,
                 configResponse.getLastModifiedTimestamp(), requestedIds);
         resources.add(resource);
      }

      return resources;
   }

   /**
    * Example: previous version 4 held a, b and c, and this request wrote b. Then a and c, and the
    * latest version of each, are repointed to the latest ConfigSet version. Callers fill both maps
    * under the same ConfigSet name, so currConfigs is found for every recorded entry. The previous
    * version keeps its own set.
    */
   private void connectLatestCsVersionAndConfigs(
           Map<String, ConfigSetEntity> prevConfigSetEntities,
           Map<String, Set<String>> csToCurrCreatedConfigsMap) {
      // Runs once per recorded ConfigSet. The latest version's config set is replaced by the
      // untouched configs, and each of those configs and its latest version is pointed at that
      // ConfigSet version.
      Set<ConfigEntity> prevConfigEntities = null;
      List<ConfigEntity> configEntitiesRemovable = null;
      for (ConfigSetEntity csEntity : prevConfigSetEntities.values()) {
         // A copy, so that removing the written configs does not change the set held by the
         // recorded ConfigSet version.
         prevConfigEntities = new HashSet<>(csEntity.getConfigEntities());
         Set<String> currConfigs = csToCurrCreatedConfigsMap.get(csEntity.getName());
         configEntitiesRemovable = new ArrayList<ConfigEntity>();
         // Written configs are collected first and removed afterwards, so the set is never changed
         // while it is being iterated.
         for (ConfigEntity cEntity : prevConfigEntities) {
            if (currConfigs.contains(cEntity.getName())) {
               configEntitiesRemovable.add(cEntity);
            }
         }
         for (ConfigEntity entity: configEntitiesRemovable) {
            prevConfigEntities.remove(entity);
         }


         // The latest ConfigSet version is looked up now, after the writes, so it can differ from
         // the recorded version that supplied the configs.
         ConfigSetEntity latestCsEntity = configSetDAO.getLatestVersion(csEntity.getNamespaceEntity().getName(), csEntity.getName());
         latestCsEntity.setConfigEntities(prevConfigEntities);
         configSetDAO.update(latestCsEntity);
         for (ConfigEntity prevConfigEntity : prevConfigEntities) {
            prevConfigEntity.setConfigSetEntity(latestCsEntity);
            configDAO.update(prevConfigEntity);
            // Besides the config itself, its newest version is repointed, so that version's
            // ConfigSet matches the one the config now points to.
            ConfigVersionEntity cvEntity = configVersionDAO.getLatest(prevConfigEntity);
            cvEntity.setConfigSetEntity(latestCsEntity);
            configVersionDAO.update(cvEntity);
         }
      }
   }

   /**
    * Stores the latest version only on the first call for a ConfigSet name; later calls leave that
    * snapshot in place. A missing ConfigSet, or one with no configs, is not recorded, so
    * connectLatestCsVersionAndConfigs skips it.
    */
   private void updatePrevLatestCSVersionEntities(String namespaceName, String cgsName, Map<String, ConfigSetEntity> prevConfigSetEntities) {

      if (!prevConfigSetEntities.containsKey(cgsName)) {
         ConfigSetEntity prevCgEntity = configSetDAO.getLatestVersion(namespaceName, cgsName);
         if (prevCgEntity == null ||prevCgEntity.getConfigEntities().size() == 0)
            return;
         prevConfigSetEntities.put(cgsName, prevCgEntity);
      }
   }

   /**
    * Names are kept in a set per ConfigSet, so writing the same config twice records it once.
    */
   private void updateCsToCurrCreatedConfigsMap(String cgsName, String configName, Map<String, Set<String>> csToCurrCreatedConfigsMap) {
      Set<String> configs = null;
      if (csToCurrCreatedConfigsMap.containsKey(cgsName)) {
         configs = csToCurrCreatedConfigsMap.get(cgsName);
      } else {
         configs = new HashSet<>();
         csToCurrCreatedConfigsMap.put(cgsName, configs);
      }
      configs.add(configName);
   }


   /**
    * Checks only for null; empty strings pass through to the DAO lookups in deleteResources. Each
    * message contains the null value itself.
    */
   private void validateResources(String namespaceName, String configSetName,String configName) throws SystemException {
      if (namespaceName == null)
         throw new SystemException("Deletion request failed . " + namespaceName + " may not exist.");

      if(configSetName == null)
         throw new SystemException("Deletion request failed . "+configSetName+" may not exist.");

      if(configName == null)
         throw new SystemException("Deletion request failed . "+configName+" may not exist.");
   }
}
