package com.wellerix.common.rest.exception;

/**
 * Thrown when a requested object does not exist
 */
public class ObjectNotFoundException extends SystemException {

  /**
   * See Exception(String, Throwable)
   * @param msg
   * @param cause
   */
  public ObjectNotFoundException(String msg, ObjectNotFoundException cause) {
    // cause must not be null. "Host h1 missing" with cause "Cluster c1 missing" gives "Host h1
    // missing.  Cluster c1 missing".
    super(msg + ".  " + cause.getMessage(), cause);
  }

  /**
   * See Exception(String)
   * @param msg
   */
  public ObjectNotFoundException(String msg) {
    super(msg);
  }
}
