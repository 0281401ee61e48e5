/*
 * Matches only a negative compareValues result; a resource lacking the property never matches.
 */
package com.wellerix.common.rest.predicate.predicates;

/**
 * Matches a resource whose property is less than the value.
 */
public class LessPredicate<T> extends ComparisonPredicate<T> {

  public LessPredicate(String propertyId, T value) {
    super(propertyId, value);
  }

  @Override
  protected boolean matches(int comparison) {
    return comparison < 0;
  }
}
