package com.wellerix.configservice.utils;

import com.wellerix.common.rest.spi.Resource;
import com.wellerix.configservice.api.resources.InternalType;

public class ResourceHelper {

  /**
   * Return true if the resource is an internal type.
   * @param type The resource type.
   * @return True if the resource is an internal type.
   */
  public static boolean isInternalType(Resource.Type type) {
    // This relies on InternalType's constants matching the leading Resource.Type constants in the
    // same order. With three InternalType values, ordinals 0 to 2 count as internal, and
    // reordering either enum breaks the mapping.
    return type.ordinal() < InternalType.values().length;
  }

  /**
   * Transform a resource type to the corresponding internal type.
   * @param type The resource type.
   * @return The internal type.
   */
  public static InternalType getInternalType(Resource.Type type) {
    if (isInternalType(type)) {
      return InternalType.values()[type.ordinal()];
    } else {
      throw new UnsupportedOperationException(type.name() + " is not an internal type.");
    }
  }
}
