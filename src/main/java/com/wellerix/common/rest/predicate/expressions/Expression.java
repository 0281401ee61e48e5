/*
 * Query expression over left and right operands of type T and an Operator that turns itself into a
 * Predicate and merges neighbouring expressions at an index.
 */
package com.wellerix.common.rest.predicate.expressions;

import com.wellerix.common.rest.exception.InvalidQueryException;
import com.wellerix.common.rest.predicate.operators.Operator;
import com.wellerix.common.rest.spi.Predicate;

import java.util.List;

public interface Expression<T> {

  List<Expression> merge(Expression leftExpr, Expression rightExpr, int idx);

  Predicate toPredicate() throws InvalidQueryException;

  void setLeftOperand(T op);

  void setRightOperand(T op);

  T getLeftOperand();

  T getRightOperand();

  Operator getOperator();
}
