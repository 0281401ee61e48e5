/*
 * Stores properties in a two-level map, using PropertyHelper to split each id into a category key
 * and a name key.
 */
package com.wellerix.common.rest.spi;

import com.wellerix.common.rest.util.PropertyHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resource whose properties are kept by category, then by name.
 */
public class ResourceImpl implements Resource {

  private final Type m_type;
  private final Map<String, Map<String, Object>> m_propertiesMap = new LinkedHashMap<>();

  public ResourceImpl(Type type) {
    m_type = type;
  }

  @Override
  public Type getType() {
    return m_type;
  }

  @Override
  public void setProperty(String id, Object value) {
    // For example, "a/b/c" goes to category "a/b" under name "c". An id without '/' has a null
    // category, which LinkedHashMap accepts, so such a property sits under the null key.
    m_propertiesMap.computeIfAbsent(PropertyHelper.getPropertyCategory(id), c -> new LinkedHashMap<>())
        .put(PropertyHelper.getPropertyName(id), value);
  }

  @Override
  public Object getPropertyValue(String id) {
    Map<String, Object> properties = m_propertiesMap.get(PropertyHelper.getPropertyCategory(id));
    // Answers null both for a missing property and for one stored with a null value.
    return properties == null ? null : properties.get(PropertyHelper.getPropertyName(id));
  }

  @Override
  public Map<String, Map<String, Object>> getPropertiesMap() {
    return m_propertiesMap;
  }
}
