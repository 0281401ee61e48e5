/*
 * An immutable message naming the affected resource type, passed from providers to
 * AbstractProviderModule.update.
 */
package com.wellerix.common.rest.spi;

/**
 * Tells the provider module that resources of a type were created.
 */
public class ResourceProviderEvent {

  private final Resource.Type m_resourceType;

  public ResourceProviderEvent(Resource.Type resourceType) {
    m_resourceType = resourceType;
  }

  public Resource.Type getResourceType() {
    return m_resourceType;
  }
}
