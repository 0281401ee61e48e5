/*
 * Assisted-injection factory that builds a ConfigSetService bound to the given nsName.
 */
package com.wellerix.configservice.api.services.factories;

import com.wellerix.configservice.api.services.ConfigSetService;

public interface ConfigSetServiceFactory {
  ConfigSetService create(String nsName);
}
