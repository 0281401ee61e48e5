/*
 * Checked request failure that ResourceRequestHandler answers with status 400, putting the message
 * into the error entity.
 */
package com.wellerix.common.rest.exception;

/**
 * Checked failure of a request that the system rejected, such as invalid input.
 */
public class SystemException extends Exception {

  public SystemException(String msg) {
    super(msg);
  }

  public SystemException(String msg, Throwable throwable) {
    super(msg, throwable);
  }
}
