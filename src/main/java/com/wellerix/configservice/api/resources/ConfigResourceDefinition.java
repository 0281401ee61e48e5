/*
 * Defines the config resource: its type, the names config and configs, and config versions as its
 * only child resource. The base class receives the type through the constructor, and the tree
 * below it comes from getSubResourceDefinitions.
 */
package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.resources.BaseResourceDefinition;
import com.wellerix.common.rest.resources.SubResourceDefinition;
import com.wellerix.common.rest.spi.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Resource definition for configs; config versions are its sub-resources
 */
public class ConfigResourceDefinition extends BaseResourceDefinition {
  /**
   * Resolved once, when the class loads, through InternalType.getType.
   */
  public static final Resource.Type Config = InternalType.Config.getType();

  public ConfigResourceDefinition() {
    super(Config);
  }

  @Override
  public String getPluralName() {
    return "configs";
  }

  @Override
  public String getSingularName() {
    return "config";
  }

  @Override
  public Set<SubResourceDefinition> getSubResourceDefinitions() {
    // A fresh set is built on each call, so a caller that changes it does not affect later calls.
    Set<SubResourceDefinition> setChildren = new HashSet<>();
    setChildren.add(new SubResourceDefinition(ConfigVersionResourceDefinition.ConfigVersion));
    return setChildren;
  }

}
