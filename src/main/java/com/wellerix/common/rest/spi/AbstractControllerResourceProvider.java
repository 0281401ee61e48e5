/*
 * Gives concrete providers shared plumbing. Commands run through createResources or
 * modifyResources, so backend failures surface as the REST layer's exceptions. getPropertyMaps
 * extracts the equality terms of a predicate's AND tree as property values. getRequestPropertyIds
 * widens the client's requested ids so that key, primary-key and predicate properties are always
 * fetched, and an AbstractProviderModule attached through setObserver is told of creations by
 * notifyCreate.
 */
package com.wellerix.common.rest.spi;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.ResourceAlreadyExistsException;
import com.wellerix.common.rest.exception.RestApiException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.backend.DuplicateResourceException;
import com.wellerix.common.rest.exception.backend.ObjectNotFoundException;
import com.wellerix.common.rest.exception.backend.ParentObjectNotFoundException;
import com.wellerix.common.rest.predicate.predicates.AndPredicate;
import com.wellerix.common.rest.predicate.predicates.ComparisonPredicate;
import com.wellerix.common.rest.predicate.predicates.EqualsPredicate;
import com.wellerix.common.rest.util.PropertyHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the resource providers: holds the type's property ids and key property ids, and the
 * helpers that turn requests and predicates into property maps and backend failures into the
 * exceptions of the REST layer.
 */
public abstract class AbstractControllerResourceProvider implements ResourceProvider {

  /**
   * This holds every property id of the type; getRequestPropertyIds returns this very set when the
   * request names none.
   */
  private final Set<String> m_propertyIds;
  private final Map<Resource.Type, String> m_keyPropertyIds;
  /**
   * This stays null until setObserver is called from this package.
   */
  private AbstractProviderModule m_observer;

  /**
   * A unit of work run by createResources or modifyResources.
   */
  protected interface Command<T> {
    /**
     * Checked exceptions escaping invoke are translated by whichever of createResources or
     * modifyResources runs the command.
     */
    T invoke() throws RestApiException, SystemException, NoSuchResourceException;
  }

  /**
   * @param type           the resource type served
   * @param propertyIds    every property id of the type
   * @param keyPropertyIds for each resource type on the path, the property id of its key
   */
  protected AbstractControllerResourceProvider(Resource.Type type, Set<String> propertyIds,
                                               Map<Resource.Type, String> keyPropertyIds) {
    m_propertyIds = propertyIds;
    m_keyPropertyIds = keyPropertyIds;
  }

  /**
   * @return the property ids that identify one resource
   */
  protected abstract Set<String> getPKPropertyIds();

  @Override
  public Map<Resource.Type, String> getKeyPropertyIds() {
    return m_keyPropertyIds;
  }

  void setObserver(AbstractProviderModule observer) {
    m_observer = observer;
  }

  /**
   * Tells the observing provider module that resources of the type were created.
   */
  protected void notifyCreate(Resource.Type type, Request request) {
    // This is silently skipped when no observer is set, and the event carries only the type.
    if (m_observer != null) {
      m_observer.update(new ResourceProviderEvent(type));
    }
  }

  protected <T> T createResources(Command<T> command)
      throws SystemException, ResourceAlreadyExistsException, NoSuchParentResourceException {
    try {
      // A duplicate becomes ResourceAlreadyExistsException, which the handler maps to 409, and a
      // missing parent or missing resource becomes NoSuchParentResourceException. Any other
      // RestApiException becomes a SystemException; a SystemException thrown by the command passes
      // through unchanged.
      return command.invoke();
    } catch (DuplicateResourceException e) {
      throw new ResourceAlreadyExistsException(e.getMessage());
    } catch (ParentObjectNotFoundException | NoSuchResourceException e) {
      throw new NoSuchParentResourceException(e.getMessage(), e);
    } catch (RestApiException e) {
      throw new SystemException(e.getMessage(), e);
    }
  }

  protected <T> T modifyResources(Command<T> command)
      throws SystemException, NoSuchResourceException {
    try {
      // A backend ObjectNotFoundException becomes NoSuchResourceException. A
      // NoSuchResourceException or SystemException from the command passes through, and other
      // RestApiExceptions become SystemException.
      return command.invoke();
    } catch (ObjectNotFoundException e) {
      throw new NoSuchResourceException(e.getMessage(), e);
    } catch (RestApiException e) {
      throw new SystemException(e.getMessage(), e);
    }
  }

  protected RequestStatus getRequestStatus(Resource requestResource,
                                           Set<Resource> associatedResources) {
    return new RequestStatusImpl(requestResource, associatedResources);
  }

  protected RequestStatus getRequestStatus(Resource requestResource) {
    return getRequestStatus(requestResource, null);
  }

  /**
   * @return one map holding the property id and value of every equality in the predicate's AND
   *         tree
   */
  protected Set<Map<String, Object>> getPropertyMaps(Predicate predicate) {
    Map<String, Object> equalities = new HashMap<>();
    // Example: AND(a=1, b>2, AND(c=x)) gives {a:1, c:x}. Non-equality terms are dropped, a
    // repeated id keeps the last value, and a null predicate or one of another kind contributes
    // nothing, leaving one empty map.
    collect(predicate, equalities, new HashSet<>());
    return new HashSet<>(Collections.singleton(equalities));
  }

  /**
   * @return the request's property map merged with each map of the predicate's equalities
   */
  protected Set<Map<String, Object>> getPropertyMaps(Map<String, Object> requestPropertyMap,
                                                     Predicate predicate) {
    Set<Map<String, Object>> propertyMaps = new HashSet<>();
    for (Map<String, Object> equalities : getPropertyMaps(predicate)) {
      Map<String, Object> propertyMap = new HashMap<>(requestPropertyMap);
      // Predicate equalities win: request {a:1, b:2} with the predicate a=5 gives {a:5, b:2}.
      propertyMap.putAll(equalities);
      propertyMaps.add(propertyMap);
    }
    return propertyMaps;
  }

  /**
   * The requested property ids: all of the type's when the request names none, else those named
   * by id or category, with the key, primary key and predicate properties always added.
   */
  protected Set<String> getRequestPropertyIds(Request request, Predicate predicate) {
    Set<String> requested = request.getPropertyIds();
    if (requested.isEmpty()) {
      // The provider's own set is returned, not a copy, so a caller that changes it changes
      // m_propertyIds.
      return m_propertyIds;
    }
    Set<String> propertyIds = new HashSet<>();
    for (String propertyId : m_propertyIds) {
      String category = PropertyHelper.getPropertyCategory(propertyId);
      if (requested.contains(propertyId) || requested.contains(category)
          || requested.contains(category + "/*")) {
        propertyIds.add(propertyId);
      }
    }
    propertyIds.addAll(m_keyPropertyIds.values());
    propertyIds.addAll(getPKPropertyIds());
    // Predicate properties are added because ComparisonPredicate never matches a resource lacking
    // the property, so filtering on an unrequested field would drop every resource; the equalities
    // map here is discarded.
    collect(predicate, new HashMap<>(), propertyIds);
    return propertyIds;
  }

  /**
   * Sets the property on the resource when it is among the requested ids.
   */
  protected void setResourceProperty(Resource resource, String propertyId, Object value,
                                     Set<String> requestedIds) {
    // Unrequested properties are skipped, so a resource carries only what getRequestPropertyIds
    // chose.
    if (requestedIds.contains(propertyId)) {
      resource.setProperty(propertyId, value);
    }
  }

  private static void collect(Predicate predicate, Map<String, Object> equalities,
                              Set<String> propertyIds) {
    // Walks nested ANDs depth-first; a null predicate fails both instanceof tests and contributes
    // nothing.
    if (predicate instanceof AndPredicate) {
      for (Predicate child : ((AndPredicate) predicate).getPredicates()) {
        collect(child, equalities, propertyIds);
      }
    } else if (predicate instanceof ComparisonPredicate) {
      ComparisonPredicate<?> comparison = (ComparisonPredicate<?>) predicate;
      propertyIds.add(comparison.getPropertyId());
      if (predicate instanceof EqualsPredicate) {
        equalities.put(comparison.getPropertyId(), comparison.getValue());
      }
    }
  }
}
