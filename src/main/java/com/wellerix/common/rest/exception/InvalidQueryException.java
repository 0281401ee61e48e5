package com.wellerix.common.rest.exception;

/**
 * An exception indicating that a query is invalid
 */
public class InvalidQueryException extends Exception {

  /**
   * see {@link Exception#Exception(String)}
   * @param msg
   */
  public InvalidQueryException(String msg) {
    super(msg);
  }

  /**
   * see {@link Exception#Exception(String, Throwable)}
   * @param msg
   * @param throwable
   */
  public InvalidQueryException(String msg, Throwable throwable) {
    // Keeps the underlying failure as the cause, so traces show why the query was rejected.
    super(msg, throwable);
  }
}
