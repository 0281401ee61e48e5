/*
 * Holds a ClusterControllerImpl in a static field filled by injection and hands it out through a
 * static getter typed as the ClusterController interface; the getter returns null until that field
 * is injected.
 */
package com.wellerix.common.rest.util;

import com.wellerix.common.rest.annotation.StaticallyInject;
import com.wellerix.common.rest.spi.ClusterController;
import com.wellerix.common.rest.spi.ClusterControllerImpl;
import com.google.inject.Inject;

@StaticallyInject
public class ClusterControllerHelper {

  @Inject
  private static ClusterControllerImpl controller;

  public static ClusterController getClusterController() {
    return controller;
  }

}
