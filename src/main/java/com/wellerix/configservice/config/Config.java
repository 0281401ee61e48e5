/*
 * Dropwizard configuration read from the service's config file. Jackson fills the database and
 * security sections through @JsonProperty and fills hostName through its setter, and Dropwizard's
 * validation rejects a missing hostName. A static holder keeps one process-wide instance.
 */
package com.wellerix.configservice.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.dropwizard.Configuration;

import javax.validation.constraints.NotNull;

public class Config extends Configuration  {

  @JsonProperty
  private DbConfig dbConfig;

  @JsonProperty
  private SecurityConfig security;

  @NotNull
  private String hostName;

  private static Config configInstance = null;

  /**
   * The first call wins: later calls keep the stored instance and return false, and getInstance
   * returns null until a call succeeds.
   */
  public static boolean setInstance(Config config) {
    if (configInstance == null) {
      configInstance = config;
      return true;
    }
    return false;
  }

  public static Config getInstance() {
    return configInstance;
  }

  public DbConfig getDbConfigs() {
    return dbConfig;
  }

  public SecurityConfig getSecurityConfigs() {
    return security;
  }


  public String getHostName() {
    return hostName;
  }

  public void setHostName(String host) {
    this.hostName = host;
  }
}
