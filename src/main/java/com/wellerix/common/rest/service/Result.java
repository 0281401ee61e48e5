/*
 * Status and entity from the handler; the entity is a map, or null, that BaseService hands to
 * JAX-RS to write as JSON.
 */
package com.wellerix.common.rest.service;

/**
 * The answer to a request: an HTTP status and the JSON entity, if any.
 */
public class Result {

  private final int m_status;
  private final Object m_entity;

  public Result(int status, Object entity) {
    m_status = status;
    m_entity = entity;
  }

  public int getStatus() {
    return m_status;
  }

  public Object getEntity() {
    return m_entity;
  }
}
