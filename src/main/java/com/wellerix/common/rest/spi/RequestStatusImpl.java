package com.wellerix.common.rest.spi;

import java.util.Collections;
import java.util.Set;

/**
 * Default RequestStatus. A request resource stands for work still going on, so its presence makes
 * the status Accepted.
 */
public class RequestStatusImpl implements RequestStatus {

  private final Resource m_requestResource;
  private final Set<Resource> m_associatedResources;

  public RequestStatusImpl(Resource requestResource, Set<Resource> associatedResources) {
    m_requestResource = requestResource;
    m_associatedResources =
        associatedResources == null ? Collections.emptySet() : associatedResources;
  }

  @Override
  public Status getStatus() {
    return m_requestResource == null ? Status.Complete : Status.Accepted;
  }

  @Override
  public Set<Resource> getAssociatedResources() {
    return m_associatedResources;
  }
}
