/*
 * Immutable holder built by AbstractResourceInstanceFactoryImpl. The handler reads its query,
 * definition and sub-resources, and isCollectionResource decides between rendering an items list
 * and a single object.
 */
package com.wellerix.common.rest.resources;

import com.wellerix.common.rest.query.QueryImpl;
import com.wellerix.common.rest.spi.Resource;

import java.util.Map;

/**
 * The resource or collection that a request addresses: its definition, the ids taken from the
 * path, the query that reads it and the instances of its sub-resource collections.
 */
public class ResourceInstance {

  private final ResourceDefinition m_resourceDefinition;
  private final Map<Resource.Type, String> m_keyValueMap;
  private final QueryImpl m_query;
  private final Map<String, ResourceInstance> m_subResources;

  public ResourceInstance(ResourceDefinition resourceDefinition,
                          Map<Resource.Type, String> keyValueMap, QueryImpl query,
                          Map<String, ResourceInstance> subResources) {
    m_resourceDefinition = resourceDefinition;
    m_keyValueMap = keyValueMap;
    m_query = query;
    m_subResources = subResources;
  }

  public ResourceDefinition getResourceDefinition() {
    return m_resourceDefinition;
  }

  public QueryImpl getQuery() {
    return m_query;
  }

  /**
   * @return the sub-resource collections by their plural names
   */
  public Map<String, ResourceInstance> getSubResources() {
    return m_subResources;
  }

  /**
   * @return true when the path names no single resource of the type
   */
  public boolean isCollectionResource() {
    // A missing id and a null id for the resource's own type both count; for example, {A:"x",
    // B:null} addressed as type B is a collection, and as type A it is a single resource.
    return m_keyValueMap.get(m_resourceDefinition.getType()) == null;
  }
}
