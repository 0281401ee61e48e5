/*
 * Checked exception built from a message alone or from a message and cause.
 */
package com.wellerix.common.rest.exception;

public class NoSuchResourceException extends Exception {
  public NoSuchResourceException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public NoSuchResourceException(String msg) {
    super(msg);
  }
}
