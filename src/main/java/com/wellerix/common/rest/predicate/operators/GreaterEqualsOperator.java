/*
 * Relational operator for greater-than-or-equal: it passes 0 to the AbstractOperator constructor,
 * reports TYPE.GREATER_EQUAL, and turns a property name and value string into a
 * GreaterEqualsPredicate.
 */
package com.wellerix.common.rest.predicate.operators;

import com.wellerix.common.rest.predicate.predicates.GreaterEqualsPredicate;
import com.wellerix.common.rest.spi.Predicate;

public class GreaterEqualsOperator extends AbstractOperator
    implements RelationalOperator {

  public GreaterEqualsOperator() {
    super(0);
  }

  @Override
  public TYPE getType() {
    return TYPE.GREATER_EQUAL;
  }

  @Override
  public Predicate toPredicate(String prop, String val) {
    return new GreaterEqualsPredicate<>(prop, val);
  }

  @Override
  public String getName() {
    return "GreaterEqualsOperator";
  }
}
