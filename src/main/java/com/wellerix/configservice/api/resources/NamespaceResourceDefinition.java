/*
 * Defines the namespace resource, named namespace and namespaces, with config sets as its only
 * child. Together with ConfigSetResourceDefinition it forms the chain namespace, then config set,
 * then config set version.
 */
package com.wellerix.configservice.api.resources;

import com.wellerix.common.rest.resources.BaseResourceDefinition;
import com.wellerix.common.rest.resources.SubResourceDefinition;
import com.wellerix.common.rest.spi.Resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Resource definition for namespaces; config sets are its sub-resources
 */
public class NamespaceResourceDefinition extends BaseResourceDefinition {
  /**
   * Resolved from InternalType.Namespace when the class loads.
   */
  public static final Resource.Type Namespace = InternalType.Namespace.getType();

  public NamespaceResourceDefinition() {
    super(Namespace);
  }

  @Override
  public String getPluralName() {
    return "namespaces";
  }

  @Override
  public String getSingularName() {
    return "namespace";
  }

  @Override
  public Set<SubResourceDefinition> getSubResourceDefinitions() {
    Set<SubResourceDefinition> setChildren = new HashSet<>();
    // Reading ConfigSetResourceDefinition.ConfigSet here makes loading this class also initialise
    // that one.
    setChildren.add(new SubResourceDefinition(ConfigSetResourceDefinition.ConfigSet));
    return setChildren;
  }

}
