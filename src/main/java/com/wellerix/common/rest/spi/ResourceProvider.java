/*
 * The per-type back end that ClusterControllerImpl calls for every operation; the provider module
 * creates one per type.
 */
package com.wellerix.common.rest.spi;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.UnsupportedPropertyException;

import java.util.Map;
import java.util.Set;

/**
 * Creates, reads, updates and deletes the resources of one type.
 */
public interface ResourceProvider {

  /**
   * Receives no predicate; ClusterControllerImpl passes the request as given.
   */
  RequestStatus createResources(Request request)
      throws SystemException, UnsupportedPropertyException, ResourceAlreadyExistsException,
      NoSuchParentResourceException;

  /**
   * ClusterControllerImpl filters the returned set again with the same predicate after the
   * property providers run, so resources the predicate does not match are dropped there.
   */
  Set<Resource> getResources(Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException;

  RequestStatus updateResources(Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException;

  RequestStatus deleteResources(Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException;

  /**
   * @return for each resource type on the path, the property id that holds its key
   */
  Map<Resource.Type, String> getKeyPropertyIds();
}
