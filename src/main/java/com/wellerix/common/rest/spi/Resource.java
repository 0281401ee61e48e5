/*
 * Defines a resource as a type plus properties grouped by category. Type is a named, numbered
 * token kept in a static registry, so it can be looked up again by name.
 */
package com.wellerix.common.rest.spi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A resource: its type and its properties, each under a property id "category/name".
 */
public interface Resource {

  Type getType();

  /**
   * Sets the property under its id; the part before the last '/' is the category.
   */
  void setProperty(String id, Object value);

  Object getPropertyValue(String id);

  /**
   * @return the live map of category to property name to value
   */
  Map<String, Map<String, Object>> getPropertiesMap();

  /**
   * A resource type. Every type built is registered under its name, so getType finds it again.
   */
  final class Type {
    /**
     * The registry is static and concurrent, so types built on any thread are visible to getType.
     */
    private static final Map<String, Type> TYPES = new ConcurrentHashMap<>();

    private final String m_name;
    private final int m_ordinal;

    public Type(String name, int ordinal) {
      m_name = name;
      m_ordinal = ordinal;
      // A later Type with the same name replaces the earlier one in the registry, but the earlier
      // instance stays usable. Type does not override equals, so two such instances are different
      // map keys.
      TYPES.put(name, this);
    }

    /**
     * @return the type registered under the name, or null
     */
    public static Type getType(String name) {
      return TYPES.get(name);
    }

    public String name() {
      return m_name;
    }

    /**
     * Stored as given; nothing checks that ordinals are unique.
     */
    public int ordinal() {
      return m_ordinal;
    }

    @Override
    public String toString() {
      return m_name;
    }
  }
}
