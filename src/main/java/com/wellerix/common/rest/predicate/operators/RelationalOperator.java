/*
 * Operator that compares a property name with a value string, yielding a Predicate or throwing
 * InvalidQueryException.
 */
package com.wellerix.common.rest.predicate.operators;

import com.wellerix.common.rest.exception.InvalidQueryException;
import com.wellerix.common.rest.spi.Predicate;

public interface RelationalOperator extends  Operator {

  Predicate toPredicate(String prop, String val) throws InvalidQueryException;
}
