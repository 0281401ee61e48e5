/*
 * Checked failure that ResourceRequestHandler answers with status 400 and the message.
 */
package com.wellerix.common.rest.exception;

/**
 * Thrown when a request names a property that the resource type does not support.
 */
public class UnsupportedPropertyException extends Exception {

  public UnsupportedPropertyException(String msg) {
    super(msg);
  }
}
