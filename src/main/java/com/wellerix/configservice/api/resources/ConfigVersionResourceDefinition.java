/*
 * Names the config version type for URLs and declares no children, which makes it a leaf of the
 * resource tree.
 */
package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.resources.BaseResourceDefinition;
import com.wellerix.common.rest.resources.SubResourceDefinition;
import com.wellerix.common.rest.spi.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Resource definition for config versions; they have no sub-resources
 */
public class ConfigVersionResourceDefinition extends BaseResourceDefinition {
  public static final Resource.Type ConfigVersion = InternalType.ConfigVersion.getType();

  public ConfigVersionResourceDefinition() {
    super(ConfigVersion);
  }

  @Override
  public String getPluralName() {
    return "versions";
  }

  @Override
  public String getSingularName() {
    return "version";
  }

  @Override
  public Set<SubResourceDefinition> getSubResourceDefinitions() {
    // Returns a new mutable set on each call, so a caller adding to it changes nothing here.
    return new HashSet<>();
  }

}
