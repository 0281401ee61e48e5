/*
 * Spring Security UserDetails extended with an Integer user id accessor.
 */
package com.wellerix.common.rest.authentication;

import org.springframework.security.core.userdetails.UserDetails;

public interface UserDetailsWithId extends UserDetails {
  Integer getUserId();

}
