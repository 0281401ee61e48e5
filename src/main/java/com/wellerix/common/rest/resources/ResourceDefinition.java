/*
 * Read by the handler and the factory: the type selects the controller's resources, the plural
 * name keys sub-resource collections, and the singular name appears in not-found messages.
 */
package com.wellerix.common.rest.resources;

import com.wellerix.common.rest.spi.Resource;

import java.util.Set;

/**
 * Describes a resource type as the API shows it.
 */
public interface ResourceDefinition {

  Resource.Type getType();

  /**
   * @return the name of a collection of the type, e.g. "namespaces"
   */
  String getPluralName();

  String getSingularName();

  /**
   * @return the types whose collections a resource of this type holds
   */
  Set<SubResourceDefinition> getSubResourceDefinitions();
}
