package com.wellerix.common.rest.spi;

import java.util.Set;

/**
 * Outcome of a create, update or delete.
 */
public interface RequestStatus {

  /**
   * @return the resources that the request created or changed
   */
  Set<Resource> getAssociatedResources();
}
