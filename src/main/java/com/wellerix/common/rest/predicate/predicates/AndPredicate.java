/*
 * Conjunction built from the query string's terms and from a query's path ids; it keeps the given
 * list itself, not a copy.
 */
package com.wellerix.common.rest.predicate.predicates;

import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Resource;

import java.util.List;

/**
 * Matches a resource that every one of its predicates matches.
 */
public class AndPredicate implements Predicate {

  private final List<Predicate> m_predicates;

  public AndPredicate(List<Predicate> predicates) {
    m_predicates = predicates;
  }

  public List<Predicate> getPredicates() {
    return m_predicates;
  }

  @Override
  public boolean evaluate(Resource resource) {
    // Evaluation stops at the first non-match; an empty list matches every resource.
    return m_predicates.stream().allMatch(predicate -> predicate.evaluate(resource));
  }
}
