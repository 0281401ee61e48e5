/*
 * Holds the resources a write created or changed and returns them from getAssociatedResources.
 */
package com.wellerix.common.rest.spi;

import java.util.Collections;
import java.util.Set;

/**
 * Default RequestStatus.
 */
public class RequestStatusImpl implements RequestStatus {

  private final Set<Resource> m_associatedResources;

  /**
   * @param requestResource     a resource tracking work still going on; every request here
   *                            completes before it is answered, so none is kept
   * @param associatedResources the resources created or changed
   */
  public RequestStatusImpl(Resource requestResource, Set<Resource> associatedResources) {
    // Null becomes an immutable empty set. A given set is kept by reference, not copied.
    m_associatedResources =
        associatedResources == null ? Collections.emptySet() : associatedResources;
  }

  @Override
  public Set<Resource> getAssociatedResources() {
    return m_associatedResources;
  }
}
