/*
 * Matches only a positive compareValues result, compared numerically when both sides parse as
 * numbers and otherwise by string order.
 */
package com.wellerix.common.rest.predicate.predicates;

/**
 * Matches a resource whose property is greater than the value.
 */
public class GreaterPredicate<T> extends ComparisonPredicate<T> {

  public GreaterPredicate(String propertyId, T value) {
    super(propertyId, value);
  }

  @Override
  protected boolean matches(int comparison) {
    return comparison > 0;
  }
}
