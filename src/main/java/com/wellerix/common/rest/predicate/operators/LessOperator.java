/*
 * Relational operator for less-than: it passes 0 to the AbstractOperator constructor, reports
 * TYPE.LESS, and wraps a property name and value string in a LessPredicate.
 */
package com.wellerix.common.rest.predicate.operators;

import com.wellerix.common.rest.predicate.predicates.LessPredicate;
import com.wellerix.common.rest.spi.Predicate;

public class LessOperator extends AbstractOperator
    implements RelationalOperator{

  public LessOperator() {
    super(0);
  }

  @Override
  public TYPE getType() {
    return TYPE.LESS;
  }

  @Override
  public Predicate toPredicate(String prop, String val) {
    return new LessPredicate<>(prop, val);
  }

  @Override
  public String getName() {
    return "LessOperator";
  }
}
