/*
 * Checked backend failure; AbstractControllerResourceProvider turns one that escapes a command
 * into a SystemException unless a more specific catch matches first.
 */
package com.wellerix.common.rest.exception;

/**
 * Checked failure raised by the backend of a REST request; unrelated to SystemException, so a
 * provider catches the two apart (or in one multi-catch).
 */
public class RestApiException extends Exception {

  public RestApiException(String msg) {
    super(msg);
  }

  public RestApiException(String msg, Throwable throwable) {
    super(msg, throwable);
  }
}
