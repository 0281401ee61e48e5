/*
 * Holds the per-request query state that the handler sets and turns it into a controller call.
 * execute asks the ClusterController for the type's resources, using the requested property ids
 * and createPredicate, then sorts and pages the list in memory. Path ids become equality
 * predicates through getKeyProperties, which maps each type's id to the property id the controller
 * names for it. The setters must run before execute or createPredicate, since both read the fields
 * at call time.
 */
package com.wellerix.common.rest.query;

import com.wellerix.common.rest.exception.NoSuchParentResourceException;
import com.wellerix.common.rest.exception.NoSuchResourceException;
import com.wellerix.common.rest.exception.SystemException;
import com.wellerix.common.rest.exception.UnsupportedPropertyException;
import com.wellerix.common.rest.predicate.predicates.AndPredicate;
import com.wellerix.common.rest.predicate.predicates.ComparisonPredicate;
import com.wellerix.common.rest.predicate.predicates.EqualsPredicate;
import com.wellerix.common.rest.resources.ResourceDefinition;
import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.RequestImpl;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.common.rest.util.ClusterControllerHelper;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The query of a resource instance: its path ids, the query string's predicate, the requested
 * fields, the sort key and the page.
 */
public class QueryImpl {

  private static final int DEFAULT_PAGE_SIZE = 10;

  private final Map<Resource.Type, String> m_keyValueMap;
  private final ResourceDefinition m_resourceDefinition;
  private Predicate m_userPredicate;
  private Set<String> m_requestedPropertyIds = Collections.emptySet();
  private String m_sortKey;
  /**
   * This is set only by setPageRequest; it also decides whether execute falls back to sorting by
   * key properties.
   */
  private boolean m_paged;
  private int m_from;
  /**
   * This is the inclusive last index; null makes execute derive it from m_from and m_pageSize.
   */
  private Integer m_to;
  private int m_pageSize = DEFAULT_PAGE_SIZE;

  @Inject
  public QueryImpl(@Assisted Map<Resource.Type, String> keyValueMap,
                   @Assisted ResourceDefinition resourceDefinition) {
    m_keyValueMap = keyValueMap;
    m_resourceDefinition = resourceDefinition;
  }

  public void setUserPredicate(Predicate userPredicate) {
    m_userPredicate = userPredicate;
  }

  public void setRequestedPropertyIds(Set<String> requestedPropertyIds) {
    m_requestedPropertyIds = requestedPropertyIds;
  }

  public void setSortKey(String sortKey) {
    m_sortKey = sortKey;
  }

  /**
   * Asks for one page: from the 0-based first item (null is 0) to the inclusive last, or pageSize
   * items (null is 10) when to is null.
   */
  public void setPageRequest(Integer from, Integer to, Integer pageSize) {
    m_paged = true;
    m_from = from == null ? 0 : from;
    m_to = to;
    m_pageSize = pageSize == null ? DEFAULT_PAGE_SIZE : pageSize;
  }

  /**
   * @return each non-null path id under the property id that holds it in the type's resources
   */
  public Map<String, Object> getKeyProperties() {
    // Example: path ids {A:"x", B:null} with key property ids {A:"a/id", B:"b/id"} give
    // {"a/id":"x"}. B is skipped because its id is null, and a type with no key property id is
    // skipped too.
    Map<Resource.Type, String> keyPropertyIds = ClusterControllerHelper.getClusterController()
        .getKeyPropertyIds(m_resourceDefinition.getType());
    Map<String, Object> keyProperties = new HashMap<>();
    for (Map.Entry<Resource.Type, String> entry : m_keyValueMap.entrySet()) {
      String propertyId = keyPropertyIds.get(entry.getKey());
      if (entry.getValue() != null && propertyId != null) {
        keyProperties.put(propertyId, entry.getValue());
      }
    }
    return keyProperties;
  }

  /**
   * @return the path ids' equalities ANDed with the user predicate, or null when there are none
   */
  public Predicate createPredicate() {
    List<Predicate> predicates = new ArrayList<>();
    // Path ids compare through compareValues, so an id "07" still matches a property value 7.
    getKeyProperties().forEach((id, value) -> predicates.add(new EqualsPredicate<>(id, value)));
    if (m_userPredicate != null) {
      predicates.add(m_userPredicate);
    }
    return predicates.isEmpty() ? null : new AndPredicate(predicates);
  }

  /**
   * @return the matching resources, sorted and paged as asked
   */
  public List<Resource> execute() throws SystemException, UnsupportedPropertyException,
      NoSuchResourceException, NoSuchParentResourceException {
    List<Resource> resources = new ArrayList<>(ClusterControllerHelper.getClusterController()
        .getResources(m_resourceDefinition.getType(),
            new RequestImpl(m_requestedPropertyIds, null, null, null), createPredicate()));
    // Without a sort key, a page is taken in the order of the type's key properties, so an
    // unchanged list gives the same pages.
    List<String> sortKeys = m_sortKey != null ? Collections.singletonList(m_sortKey)
        : m_paged ? new ArrayList<>(ClusterControllerHelper.getClusterController()
            .getKeyPropertyIds(m_resourceDefinition.getType()).values()) : Collections.emptyList();
    // The neutral base comparator lets thenComparing add keys in order; with no keys, List.sort is
    // stable and keeps the controller's order.
    Comparator<Resource> order = (first, second) -> 0;
    for (String sortKey : sortKeys) {
      // Resources lacking the sort property go last; the rest compare numerically when both values
      // parse as numbers, so 9 comes before 10.
      order = order.thenComparing(resource -> resource.getPropertyValue(sortKey),
          Comparator.nullsLast(ComparisonPredicate::compareValues));
    }
    resources.sort(order);
    if (m_paged) {
      // Example: from 20 with page_size 5 gives to 24. With 22 resources the sublist runs from 20
      // to 22, two items, and from 30 gives an empty page because fromIndex is clamped to the
      // size.
      int to = m_to == null ? m_from + m_pageSize - 1 : m_to;
      int fromIndex = Math.min(m_from, resources.size());
      // The outer max keeps the end from falling below the start when to is before from, giving an
      // empty page instead of an exception.
      resources = resources.subList(fromIndex, Math.max(fromIndex, Math.min(to + 1, resources.size())));
    }
    return resources;
  }
}
