/*
 * Guice assisted-injection factory that builds a ConfigService for one namespace, config set and
 * config set version. The @Assisted names keep the three String arguments apart.
 */
package com.wellerix.configservice.api.services.factories;

import com.wellerix.configservice.api.services.ConfigService;
import com.google.inject.assistedinject.Assisted;

public interface ConfigServiceFactory {
  ConfigService create(@Assisted("namespaceName") String namespaceName,
                       @Assisted("configSetVersionId") String configSetVersionId,
                       @Assisted("configSetName") String configSetName);
}
