/*
 * Checked exception carrying only a message; it has no cause constructor.
 */
package com.wellerix.common.rest.exception;

public class ResourceAlreadyExistsException extends Exception {
  public ResourceAlreadyExistsException(String msg) {
    super(msg);
  }
}
