/*
 * Tests one resource; ClusterControllerImpl keeps the read's resources for which evaluate returns
 * true.
 */
package com.wellerix.common.rest.spi;

/**
 * A condition on the properties of a resource.
 */
public interface Predicate {

  boolean evaluate(Resource resource);
}
