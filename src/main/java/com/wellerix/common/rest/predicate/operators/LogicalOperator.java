/*
 * Operator that combines two existing Predicates into a single Predicate.
 */
package com.wellerix.common.rest.predicate.operators;

import com.wellerix.common.rest.spi.Predicate;

public interface LogicalOperator extends  Operator {

  Predicate toPredicate(Predicate a, Predicate b);
}
