/*
 * Relational operator for equality: it passes 0 to the AbstractOperator constructor, reports
 * TYPE.EQUAL, and wraps a property name and value string in an EqualsPredicate.
 */
package com.wellerix.common.rest.predicate.operators;

import com.wellerix.common.rest.predicate.predicates.EqualsPredicate;
import com.wellerix.common.rest.spi.Predicate;

public class EqualsOperator extends AbstractOperator
    implements RelationalOperator {

  public EqualsOperator() {
    super(0);
  }

  @Override
  public TYPE getType() {
    return TYPE.EQUAL;
  }

  @Override
  public Predicate toPredicate(String prop, String val) {
    return new EqualsPredicate<>(prop, val);
  }

  @Override
  public String getName() {
    return "EqualsOperator";
  }
}
