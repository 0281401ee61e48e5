/*
 * Stores an operator's precedence once at construction and returns it unchanged; subclasses supply
 * only the name through getName.
 */
package com.wellerix.common.rest.predicate.operators;

/**
 * Base class of the operators: holds the precedence and names the operator.
 */
public abstract class AbstractOperator implements Operator {

  private final int m_precedence;

  protected AbstractOperator(int precedence) {
    m_precedence = precedence;
  }

  @Override
  public int getPrecedence() {
    return m_precedence;
  }

  /**
   * @return the operator's name
   */
  public abstract String getName();
}
