package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.resources.AbstractResourceInstanceFactoryImpl;
import com.wellerix.common.rest.resources.ResourceDefinition;
import com.wellerix.common.rest.spi.Resource;
import com.wellerix.configservice.utils.ResourceHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the resource definitions for the configservice resource types
 */
public class ResourceInstanceFactoryImpl extends AbstractResourceInstanceFactoryImpl {
  private static final Logger LOG = LoggerFactory.getLogger(ResourceInstanceFactoryImpl.class);

  /**
   * Returns true if the {@link Resource.Type} can be mapped to an {@link InternalType},
   * otherwise it must use an external resource tree
   * @param type the resource type to check
   * @return whether the type's ordinal falls within {@link InternalType}
   */
  public boolean isInternalType(Resource.Type type) {
    // Any ordinal below the enum size counts as internal. For example, with six constants,
    // ordinals 0 to 5 qualify.
    return type.ordinal() < InternalType.values().length;
  }

  public InternalType getInternalType(Resource.Type type) {
    if (isInternalType(type)) {
      // Relies on the type's ordinal matching the constant's position in InternalType.
      return InternalType.values()[type.ordinal()];
    } else {
      // Types outside the enum range are rejected here rather than indexed, so values() is never
      // read past its end.
      throw new UnsupportedOperationException(type.name()+" is not an internal type.");
    }
  }

  @Override
  public ResourceDefinition getResourceDefinition(Resource.Type type,
                                       Map<Resource.Type, String> mapIds) {
    ResourceDefinition resourceDefinition;
    switch (ResourceHelper.getInternalType(type)) {

      case Namespace:
        resourceDefinition = new NamespaceResourceDefinition();
        break;
      case ConfigSet:
        resourceDefinition = new ConfigSetResourceDefinition();
        break;
      case ConfigSetVersion:
        resourceDefinition = new ConfigSetVersionResourceDefinition();
        break;
      case Config:
        resourceDefinition = new ConfigResourceDefinition();
        break;
      case ConfigVersion:
        resourceDefinition = new ConfigVersionResourceDefinition();
        break;
      // Property has no definition here, so it lands in default and throws, as does any unlisted
      // type.
      default:
        throw new IllegalArgumentException("Unsupported resource type: " + type);
    }
    return resourceDefinition;
  }
}
