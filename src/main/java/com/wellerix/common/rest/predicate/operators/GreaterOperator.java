/*
 * Relational operator for greater-than: it passes 0 to the AbstractOperator constructor, reports
 * TYPE.GREATER, and wraps a property name and value string in a GreaterPredicate.
 */
package com.wellerix.common.rest.predicate.operators;

import com.wellerix.common.rest.predicate.predicates.GreaterPredicate;
import com.wellerix.common.rest.spi.Predicate;

public class GreaterOperator extends AbstractOperator
    implements RelationalOperator{

  public GreaterOperator() {
    super(0);
  }

  @Override
  public TYPE getType() {
    return TYPE.GREATER;
  }

  @Override
  public Predicate toPredicate(String prop, String val) {
    return new GreaterPredicate<>(prop, val);
  }

  @Override
  public String getName() {
    return "GreaterOperator";
  }
}
