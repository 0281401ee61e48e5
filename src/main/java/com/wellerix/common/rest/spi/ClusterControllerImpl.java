/*
 * Routes every request to the resource provider that the injected AbstractProviderModule hands out
 * for the type. A read goes through three stages: the provider's result, then each property
 * provider in list order, each receiving the previous stage's set, and finally a filter that keeps
 * what the predicate matches. Writes and key lookups go straight to the provider, so property
 * providers and the final filter apply to reads only.
 */
package com.wellerix.common.rest.spi;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.UnsupportedPropertyException;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Takes each type's providers from the bound provider module. A read passes the provider's
 * resources through the type's property providers and keeps those the predicate matches.
 */
@Singleton
public class ClusterControllerImpl implements ClusterController {

  /**
   * The module caches providers, so repeated calls for one type reach the same provider instance.
   */
  private final AbstractProviderModule m_providerModule;

  @Inject
  public ClusterControllerImpl(AbstractProviderModule providerModule) {
    m_providerModule = providerModule;
  }

  @Override
  public Set<Resource> getResources(Resource.Type type, Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException {
    Set<Resource> resources =
        m_providerModule.getResourceProvider(type).getResources(request, predicate);
    // Each property provider's returned set replaces the current one. For example, with P1 then P2
    // in the list, P2 receives P1's output, not the resource provider's.
    for (PropertyProvider propertyProvider : m_providerModule.getPropertyProviders(type)) {
      resources = propertyProvider.populateResources(resources, request, predicate);
    }
    // Filtering runs after population, so a predicate can match on properties a property provider
    // added. The LinkedHashSet keeps the iteration order of the populated set.
    Set<Resource> matched = new LinkedHashSet<>();
    for (Resource resource : resources) {
      // A null predicate keeps every resource.
      if (predicate == null || predicate.evaluate(resource)) {
        matched.add(resource);
      }
    }
    return matched;
  }

  @Override
  public RequestStatus createResources(Resource.Type type, Request request)
      throws SystemException, UnsupportedPropertyException, ResourceAlreadyExistsException,
      NoSuchParentResourceException {
    return m_providerModule.getResourceProvider(type).createResources(request);
  }

  @Override
  public RequestStatus updateResources(Resource.Type type, Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException {
    return m_providerModule.getResourceProvider(type).updateResources(request, predicate);
  }

  @Override
  public RequestStatus deleteResources(Resource.Type type, Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException {
    return m_providerModule.getResourceProvider(type).deleteResources(request, predicate);
  }

  @Override
  public Map<Resource.Type, String> getKeyPropertyIds(Resource.Type type) {
    return m_providerModule.getResourceProvider(type).getKeyPropertyIds();
  }
}
