package com.wellerix.common.rest.authentication;

/**
 * This interface defines the data stored in the system for a user who is delegated
 **/
public interface ProxyUserDetails {
  /**
   * Identifies the user being acted for, paired with how that user authenticated.
   */
  String getUsername();

  UserAuthenticationType getAuthenticationType();
}
