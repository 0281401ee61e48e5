/*
 * Builds a ResourceInstance tree. Each definition's sub-resource types become nested collection
 * instances keyed by plural name, and every instance gets its own QueryImpl from the injected
 * factory.
 */
package com.wellerix.common.rest.resources;

import com.wellerix.common.rest.query.QueryImplFactory;
import com.wellerix.common.rest.spi.Resource;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the resource instance of a request from the type and the ids on its path.
 */
public abstract class AbstractResourceInstanceFactoryImpl {

  /**
   * Guice injects this field, so createResource works only on an instance the injector built.
   */
  @Inject
  private QueryImplFactory m_queryFactory;

  public abstract ResourceDefinition getResourceDefinition(Resource.Type type,
                                                           Map<Resource.Type, String> mapIds);

  /**
   * @param type   the type addressed
   * @param mapIds the ids of the path by type; a null id of the type itself means the collection
   */
  public ResourceInstance createResource(Resource.Type type, Map<Resource.Type, String> mapIds) {
    ResourceDefinition resourceDefinition = getResourceDefinition(type, mapIds);
    Map<String, ResourceInstance> subResources = new HashMap<>();
    for (SubResourceDefinition subResourceDefinition :
        resourceDefinition.getSubResourceDefinitions()) {
      // The path ids are copied so each sub-resource gets its own map with its type set to null,
      // which marks it as a collection; the parent's map, held by its instance and query, stays
      // unchanged.
      Map<Resource.Type, String> subResourceIds = new HashMap<>(mapIds);
      subResourceIds.put(subResourceDefinition.getType(), null);
      ResourceInstance subResource =
          createResource(subResourceDefinition.getType(), subResourceIds);
      // The key is the plural name, which is the name a client lists in fields to have the handler
      // embed that collection.
      subResources.put(subResource.getResourceDefinition().getPluralName(), subResource);
    }
    return new ResourceInstance(resourceDefinition, mapIds,
        m_queryFactory.createQuery(mapIds, resourceDefinition), subResources);
  }
}
