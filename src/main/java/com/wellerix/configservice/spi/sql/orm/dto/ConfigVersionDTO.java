/*
 * Immutable carrier of one version's fields, set once in the constructor and read through getters.
 */
package com.wellerix.configservice.spi.sql.orm.dto;

import java.util.Date;

/**
 * One row of a config set's version list.
 */
public class ConfigVersionDTO {

  private final Long id;
  private final Long version;
  private final String name;
  private final Boolean selected;
  private final String message;
  private final Date createdTimestamp;
  private final Date lastModifiedTimestamp;

  /**
   * Arguments are stored as given. All are reference types, so any of them may be null.
   */
  public ConfigVersionDTO(Long id, Long version, String name, Boolean selected, String message,
                          Date createdTimestamp, Date lastModifiedTimestamp) {
    this.id = id;
    this.version = version;
    this.name = name;
    this.selected = selected;
    this.message = message;
    this.createdTimestamp = createdTimestamp;
    this.lastModifiedTimestamp = lastModifiedTimestamp;
  }

  public Long getId() {
    return id;
  }

  public Long getVersion() {
    return version;
  }

  public String getName() {
    return name;
  }

  /**
   * Boolean, not boolean, so this can return null, and unboxing it would throw
   * NullPointerException.
   */
  public Boolean getSelected() {
    return selected;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Returns the held Date itself. Date is mutable, so a caller changing it changes this DTO.
   */
  public Date getCreatedTimestamp() {
    return createdTimestamp;
  }

  public Date getLastModifiedTimestamp() {
    return lastModifiedTimestamp;
  }
}
