/*
 * Caches one resource provider and one list of property providers per type, in concurrent maps
 * filled on first request from the subclass's factory methods. getResourceProvider builds through
 * createResourceProvider and registers this module as observer of controller-backed providers.
 * getPropertyProviders relies on createPropertyProviders having called putPropertyProviders before
 * it reads the map back. ClusterControllerImpl drives both lookups.
 */
package com.wellerix.common.rest.spi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the resource provider and the property providers of each type, creating each once.
 * The module observes its providers: they report their creations to update.
 */
public abstract class AbstractProviderModule {

  private final Map<Resource.Type, ResourceProvider> m_resourceProviders =
      new ConcurrentHashMap<>();
  private final Map<Resource.Type, List<PropertyProvider>> m_propertyProviders =
      new ConcurrentHashMap<>();

  public ResourceProvider getResourceProvider(Resource.Type type) {
    // computeIfAbsent runs the factory at most once per type, so createResourceProvider must not
    // call back into getResourceProvider, because ConcurrentHashMap forbids updating the map from
    // inside the mapping function. A null provider leaves no entry and is returned as null.
    return m_resourceProviders.computeIfAbsent(type, t -> {
      ResourceProvider provider = createResourceProvider(t);
      // Only providers of this class get the module as observer; other providers are returned
      // without one.
      if (provider instanceof AbstractControllerResourceProvider) {
        ((AbstractControllerResourceProvider) provider).setObserver(this);
      }
      return provider;
    });
  }

  public List<PropertyProvider> getPropertyProviders(Resource.Type type) {
    // A null type throws NullPointerException here, because ConcurrentHashMap takes no null keys.
    if (!m_propertyProviders.containsKey(type)) {
      createPropertyProviders(type);
    }
    // Answers null when createPropertyProviders registered nothing. ClusterControllerImpl iterates
    // the result directly, so a type without property providers needs an empty list.
    return m_propertyProviders.get(type);
  }

  /**
   * Receives the events of the providers this module created.
   */
  public abstract void update(ResourceProviderEvent event);

  protected abstract ResourceProvider createResourceProvider(Resource.Type type);

  /**
   * Must register the type's providers through putPropertyProviders.
   */
  protected abstract void createPropertyProviders(Resource.Type type);

  protected void putPropertyProviders(Resource.Type type, List<PropertyProvider> providers) {
    // ConcurrentHashMap.put throws on a null list, and a second call for the same type replaces
    // the earlier list.
    m_propertyProviders.put(type, providers);
  }
}
