/*
 * Shared evaluate logic of the relational predicates: subclasses only map the sign of
 * compareValues to a match, and QueryImpl reuses compareValues for sorting.
 */
package com.wellerix.common.rest.predicate.predicates;

import com.wellerix.common.rest.spi.Predicate;
import com.wellerix.common.rest.spi.Resource;

import java.math.BigDecimal;

/**
 * Compares a property of a resource with a value: as numbers when both are numbers, otherwise as
 * strings. A resource without the property does not match.
 */
public abstract class ComparisonPredicate<T> implements Predicate {

  private final String m_propertyId;
  private final T m_value;

  protected ComparisonPredicate(String propertyId, T value) {
    m_propertyId = propertyId;
    m_value = value;
  }

  public String getPropertyId() {
    return m_propertyId;
  }

  public T getValue() {
    return m_value;
  }

  @Override
  public boolean evaluate(Resource resource) {
    Object propertyValue = resource.getPropertyValue(m_propertyId);
    // A missing property or a null value never matches, whatever the operator, so compareValues
    // only sees non-null arguments from here.
    if (propertyValue == null || m_value == null) {
      return false;
    }
    return matches(compareValues(propertyValue, m_value));
  }

  /**
   * Compares two non-null values as numbers when both are numbers, otherwise as strings.
   */
  public static int compareValues(Object left, Object right) {
    try {
      // BigDecimal compareTo ignores scale, so "1.0" equals "1" and "10" is above "9". If either
      // side fails to parse, as with "abc" against "10", both are compared as strings, where "10"
      // sorts before "9".
      return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
    } catch (NumberFormatException e) {
      return left.toString().compareTo(right.toString());
    }
  }

  /**
   * @param comparison the sign of the property value compared with the value
   */
  protected abstract boolean matches(int comparison);
}
