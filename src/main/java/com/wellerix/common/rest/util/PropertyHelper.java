/*
 * Both methods split at the last '/', so "a/b/c" gives category "a/b" and name "c".
 */
package com.wellerix.common.rest.util;

/**
 * Splits property ids of the form "category/name"; the category may itself hold '/'.
 */
public final class PropertyHelper {

  private PropertyHelper() {
  }

  /**
   * @return the part after the last '/', e.g. "properties" for "versions/properties"
   */
  public static String getPropertyName(String propertyId) {
    // Without a '/', lastIndexOf gives -1, so the name starts at index 0 and is the whole id.
    return propertyId.substring(propertyId.lastIndexOf('/') + 1);
  }

  /**
   * @return the part before the last '/', or null when there is none
   */
  public static String getPropertyCategory(String propertyId) {
    int index = propertyId.lastIndexOf('/');
    return index == -1 ? null : propertyId.substring(0, index);
  }
}
