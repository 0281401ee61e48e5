/*
 * Operator contract: a TYPE tag naming the operator kind and an integer precedence, with
 * MAX_OP_PRECEDENCE set to 3.
 */
package com.wellerix.common.rest.predicate.operators;

public interface Operator {

  public enum TYPE {
    LESS, LESS_EQUAL, GREATER, GREATER_EQUAL, EQUAL, NOT_EQUAL, AND, OR,
    NOT, IN, IS_EMPTY, FILTER
  }

  public static final int MAX_OP_PRECEDENCE = 3;

  TYPE getType();

  int getPrecedence();
}
