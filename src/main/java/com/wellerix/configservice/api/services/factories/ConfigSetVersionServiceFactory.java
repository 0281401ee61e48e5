/*
 * Assisted-injection factory that builds a ConfigSetVersionService for one namespace and config
 * set. The @Assisted names tell its two String arguments apart.
 */
package com.wellerix.configservice.api.services.factories;

import com.wellerix.configservice.api.services.ConfigSetVersionService;
import com.google.inject.assistedinject.Assisted;

public interface ConfigSetVersionServiceFactory {
  ConfigSetVersionService create(@Assisted("namespaceName") String namespaceName,
                                 @Assisted("configSetName") String configSetName);
}
