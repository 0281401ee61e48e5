/*
 * Enriches a read's resources. ClusterControllerImpl chains the type's property providers, passing
 * each the set returned by the previous one together with the request and predicate.
 */
package com.wellerix.common.rest.spi;

import com.wellerix.common.rest.exception.SystemException;

import java.util.Set;

/**
 * Adds properties to the resources that a provider returned for a GET.
 */
public interface PropertyProvider {

  Set<Resource> populateResources(Set<Resource> resources, Request request, Predicate predicate)
      throws SystemException;
}
