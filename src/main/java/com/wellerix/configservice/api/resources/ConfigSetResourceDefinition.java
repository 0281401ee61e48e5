/*
 * Defines the config set resource, named configSet and configSets, with config set versions as its
 * only child. NamespaceResourceDefinition lists this type as its own child, which places config
 * sets under namespaces.
 */
package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.resources.BaseResourceDefinition;
import com.wellerix.common.rest.resources.SubResourceDefinition;
import com.wellerix.common.rest.spi.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Resource definition for config sets; config set versions are its sub-resources
 */
public class ConfigSetResourceDefinition extends BaseResourceDefinition {
  /**
   * NamespaceResourceDefinition builds its sub-resource from this constant.
   */
  public static final Resource.Type ConfigSet = InternalType.ConfigSet.getType();

  public ConfigSetResourceDefinition() {
    super(ConfigSet);
  }

  @Override
  public String getPluralName() {
    return "configSets";
  }

  @Override
  public String getSingularName() {
    return "configSet";
  }

  @Override
  public Set<SubResourceDefinition> getSubResourceDefinitions() {
    Set<SubResourceDefinition> setChildren = new HashSet<>();
    // Single child, and a new set is built on each call.
    setChildren.add(new SubResourceDefinition(ConfigSetVersionResourceDefinition.ConfigSetVersion));
    return setChildren;
  }

}
