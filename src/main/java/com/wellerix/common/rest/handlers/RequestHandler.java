package com.wellerix.common.rest.handlers;

import com.wellerix.common.rest.service.Request;
import com.wellerix.common.rest.service.Result;

/**
 * Interface of classes that handle custom messages
 */
public interface RequestHandler {

  /**
   * Method that handles custom requests.
   *
   * @param request to be processed
   *
   * @return result object to be returned to the client
   */
  Result handleRequest(Request request);
}
