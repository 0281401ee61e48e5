/*
 * Guice assisted injection implements this interface, passing both arguments to QueryImpl's
 * @Assisted constructor parameters; AbstractResourceInstanceFactoryImpl calls it once per resource
 * instance.
 */
package com.wellerix.common.rest.query;

import com.wellerix.common.rest.resources.ResourceDefinition;
import com.wellerix.common.rest.spi.Resource;

import java.util.Map;

/**
 * Assisted-inject factory of queries.
 */
public interface QueryImplFactory {

  QueryImpl createQuery(Map<Resource.Type, String> keyValueMap,
                        ResourceDefinition resourceDefinition);
}
