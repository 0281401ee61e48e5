/*
 * Carries a call's inputs to the providers: which properties to return, the body's property maps,
 * the request-info strings and the temporal info per property.
 */
package com.wellerix.common.rest.spi;

import java.util.Map;
import java.util.Set;

/**
 * What a provider is asked for: the requested property ids and the property maps of a body.
 */
public interface Request {

  /**
   * @return the requested property ids or categories; empty means all
   */
  Set<String> getPropertyIds();

  /**
   * @return one property map per item of the body
   */
  Set<Map<String, Object>> getProperties();

  /**
   * A single flat map of string settings for the whole request, unlike the per-item maps of
   * getProperties.
   */
  Map<String, String> getRequestInfoProperties();

  /**
   * @return the temporal information of the property, or null when none was given
   */
  TemporalInfo getTemporalInfo(String id);
}
