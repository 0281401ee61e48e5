/*
 * Declares the read, create, update and delete entry points keyed by resource type, plus the
 * lookup of key property ids. ClusterControllerImpl implements each one by fetching the type's
 * ResourceProvider from the provider module. Only getResources also runs property providers and
 * filters by the predicate.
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
 * Runs requests against the provider of each resource type.
 */
public interface ClusterController {

  /**
   * @return the resources of the type that the predicate matches
   */
  Set<Resource> getResources(Resource.Type type, Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException;

  /**
   * Takes no predicate, unlike update and delete. ClusterControllerImpl hands the request
   * unchanged to the type's provider.
   */
  RequestStatus createResources(Resource.Type type, Request request)
      throws SystemException, UnsupportedPropertyException, ResourceAlreadyExistsException,
      NoSuchParentResourceException;

  /**
   * ClusterControllerImpl passes the predicate to the provider unchanged and runs no property
   * providers on this path.
   */
  RequestStatus updateResources(Resource.Type type, Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException;

  RequestStatus deleteResources(Resource.Type type, Request request, Predicate predicate)
      throws SystemException, UnsupportedPropertyException, NoSuchResourceException,
      NoSuchParentResourceException;

  /**
   * @return for each resource type on the path, the property id that holds its key in the type's
   *         resources
   */
  Map<Resource.Type, String> getKeyPropertyIds(Resource.Type type);
}
