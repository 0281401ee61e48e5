/*
 * Checked exception built from a message alone or from a message with its cause.
 */
package com.wellerix.common.rest.exception;

public class NoSuchParentResourceException extends Exception {
  public NoSuchParentResourceException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public NoSuchParentResourceException(String msg) {
    super(msg);
  }
}
