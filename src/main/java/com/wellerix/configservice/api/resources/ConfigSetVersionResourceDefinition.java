/*
 * Binds the config set version type to its URL names and declares Config as its only child
 * resource. A new child set is built on every call.
 */
package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.resources.BaseResourceDefinition;
import com.wellerix.common.rest.resources.SubResourceDefinition;
import com.wellerix.common.rest.spi.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Resource definition for config set versions; configs are its sub-resources
 */
public class ConfigSetVersionResourceDefinition extends BaseResourceDefinition {
  /**
   * Taken from InternalType once, when the class loads, so every instance of this definition
   * shares the same Type.
   */
  public static final Resource.Type ConfigSetVersion = InternalType.ConfigSetVersion.getType();

  public ConfigSetVersionResourceDefinition() {
    super(ConfigSetVersion);
  }

  @Override
  public String getPluralName() {
    // Uses the same names as ConfigVersionResourceDefinition; the two differ only in type and
    // children.
    return "versions";
  }

  @Override
  public String getSingularName() {
    return "version";
  }

  @Override
  public Set<SubResourceDefinition> getSubResourceDefinitions() {
    Set<SubResourceDefinition> setChildren = new HashSet<>();
    setChildren.add(new SubResourceDefinition(ConfigResourceDefinition.Config));
    return setChildren;
  }

}
