/*
 * RestApiException whose chained constructor appends the cause's message to the given one, joined
 * by a period and two spaces.
 */
package com.wellerix.common.rest.exception.backend;

import com.wellerix.common.rest.exception.RestApiException;

public class ObjectNotFoundException extends RestApiException {

  public ObjectNotFoundException(String msg, ObjectNotFoundException cause) {
    super(msg + ".  " + cause.getMessage(), cause);
  }

  public ObjectNotFoundException(String msg) {
    super(msg);
  }
}
