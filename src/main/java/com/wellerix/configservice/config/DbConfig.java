/*
 * Jackson fills the four private fields through @JsonProperty, and bean validation rejects a
 * config in which any of them stays null.
 */
package com.wellerix.configservice.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * JDBC settings of the config database, read from 'dbConfig' in conf.yml.
 */
public class DbConfig {

  @NotNull
  @JsonProperty
  private String driver;

  @NotNull
  @JsonProperty
  private String url;

  @NotNull
  @JsonProperty
  private String username;

  @NotNull
  @JsonProperty
  private String password = "";

  public String getDriver() {
    return driver;
  }

  public String getUrl() {
    return url;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }
}
