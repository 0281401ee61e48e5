/*
 * Subtype of the backend ObjectNotFoundException that passes both constructors straight through,
 * so the cause's message is appended too.
 */
package com.wellerix.common.rest.exception.backend;

public class ParentObjectNotFoundException extends ObjectNotFoundException {

  public ParentObjectNotFoundException(String msg, ObjectNotFoundException cause) {
    super(msg, cause);
  }

  public ParentObjectNotFoundException(String message) {
    super(message);
  }
}
