package com.wellerix.common.rest.spi;

import java.util.Set;

/**
 * Outcome of a create, update or delete.
 */
public interface RequestStatus {

  enum Status {
    Accepted, Complete
  }

  /**
   * @return Accepted when the work goes on after the answer, else Complete
   */
  Status getStatus();

  /**
   * @return the resources that the request created or changed
   */
  Set<Resource> getAssociatedResources();
}
