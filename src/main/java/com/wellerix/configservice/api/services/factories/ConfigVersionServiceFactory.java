/*
 * Assisted-injection factory that builds a ConfigVersionService for a namespace, config set,
 * config set version and config. All four arguments are Strings, so the @Assisted names, not their
 * order, decide which constructor parameter each one fills.
 */
package com.wellerix.configservice.api.services.factories;

import com.wellerix.configservice.api.services.ConfigVersionService;
import com.google.inject.assistedinject.Assisted;

public interface ConfigVersionServiceFactory {
  ConfigVersionService create(@Assisted("namespaceName") String namespaceName,
                       @Assisted("configSetName") String configSetName,
                       @Assisted("configSetVersionId") String configSetVersionId,
                       @Assisted("configName") String configName);
}
