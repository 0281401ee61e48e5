/*
 * Matches when compareValues returns 0, so numeric strings of different forms, such as "07" and
 * "7", count as equal.
 */
package com.wellerix.common.rest.predicate.predicates;

/**
 * Matches a resource whose property is equal to the value.
 */
public class EqualsPredicate<T> extends ComparisonPredicate<T> {

  public EqualsPredicate(String propertyId, T value) {
    super(propertyId, value);
  }

  @Override
  protected boolean matches(int comparison) {
    return comparison == 0;
  }
}
