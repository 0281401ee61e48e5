/*
 * Only the type is kept; the factory sets that type's id to null to build a collection instance
 * beneath the parent.
 */
package com.wellerix.common.rest.resources;

import com.wellerix.common.rest.spi.Resource;

/**
 * Names a type whose collection a resource holds.
 */
public class SubResourceDefinition {

  private final Resource.Type m_type;

  public SubResourceDefinition(Resource.Type type) {
    m_type = type;
  }

  public Resource.Type getType() {
    return m_type;
  }
}
