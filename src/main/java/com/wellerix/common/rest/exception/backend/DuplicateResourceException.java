package com.wellerix.common.rest.exception.backend;

import com.wellerix.common.rest.exception.RestApiException;

/**
 * Thrown when a resource already exists
 */
public class DuplicateResourceException extends RestApiException {

  /**
   * @param message exception message
   */
  public DuplicateResourceException(String message) {
    // Message only, since no constructor takes a cause.
    super(message);
  }
}
