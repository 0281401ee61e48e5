/*
 * Holds a definition's immutable type; concrete subclasses provide the names and sub-resource
 * definitions that the rest of ResourceDefinition requires.
 */
package com.wellerix.common.rest.resources;

import com.wellerix.common.rest.spi.Resource;

/**
 * Base of the resource definitions: holds the type.
 */
public abstract class BaseResourceDefinition implements ResourceDefinition {

  private final Resource.Type m_type;

  protected BaseResourceDefinition(Resource.Type type) {
    m_type = type;
  }

  @Override
  public Resource.Type getType() {
    return m_type;
  }
}
