/*
 * Declares a generic tree node contract in which each node holds an object of type T under a name,
 * links to a parent and to children looked up or removed by name, and keeps named properties that
 * are set, read (also as a String) and removed by name.
 */
package com.wellerix.common.rest.util;

import java.util.Collection;

/**
 * A unifying interface for tree nodes to implement
 */
public interface TreeNode<T> {

  TreeNode<T> getParent();

  Collection<TreeNode<T>> getChildren();

  T getObject();

  String getName();

  void setName(String name);

  void setParent(TreeNode<T> parent);

  TreeNode<T> addChild(T object, String name);

  TreeNode<T> addChild(TreeNode<T> child);

  TreeNode<T> removeChild(String name);

  void setProperty(String propName, Object property);

  Object getProperty(String name);

  String getStringProperty(String name);

  void removeProperty(String propname);

  TreeNode<T> getChild(String childName);

}
