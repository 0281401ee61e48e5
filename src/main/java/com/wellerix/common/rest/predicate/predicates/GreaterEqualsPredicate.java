/*
 * Matches when compareValues is zero or positive; the handler picks its operator for a ">=" query
 * term.
 */
package com.wellerix.common.rest.predicate.predicates;

/**
 * Matches a resource whose property is greater than or equal to the value.
 */
public class GreaterEqualsPredicate<T> extends ComparisonPredicate<T> {

  public GreaterEqualsPredicate(String propertyId, T value) {
    super(propertyId, value);
  }

  @Override
  protected boolean matches(int comparison) {
    return comparison >= 0;
  }
}
