/*
 * Holds the four request inputs given at construction and returns them unchanged from the getters.
 */
package com.wellerix.common.rest.spi;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Default Request; null arguments become empty collections.
 */
public class RequestImpl implements Request {

  private final Set<String> m_propertyIds;
  private final Set<Map<String, Object>> m_properties;
  private final Map<String, String> m_requestInfoProperties;
  private final Map<String, TemporalInfo> m_mapTemporalInfo;

  public RequestImpl(Set<String> propertyIds, Set<Map<String, Object>> properties,
                     Map<String, String> requestInfoProperties,
                     Map<String, TemporalInfo> mapTemporalInfo) {
    // Null becomes an immutable empty collection. A non-null argument is kept by reference, so
    // later changes by the caller show through the getters.
    m_propertyIds = propertyIds == null ? Collections.emptySet() : propertyIds;
    m_properties = properties == null ? Collections.emptySet() : properties;
    m_requestInfoProperties =
        requestInfoProperties == null ? Collections.emptyMap() : requestInfoProperties;
    // With no map given, getTemporalInfo answers null for every id.
    m_mapTemporalInfo = mapTemporalInfo == null ? Collections.emptyMap() : mapTemporalInfo;
  }

  @Override
  public Set<String> getPropertyIds() {
    return m_propertyIds;
  }

  @Override
  public Set<Map<String, Object>> getProperties() {
    return m_properties;
  }

  @Override
  public Map<String, String> getRequestInfoProperties() {
    return m_requestInfoProperties;
  }

  @Override
  public TemporalInfo getTemporalInfo(String id) {
    // Answers null both when the id has no entry and when its entry is null.
    return m_mapTemporalInfo.get(id);
  }
}
