/*
 * Enumerates the five user authentication kinds, from LOCAL through KERBEROS.
 */
package com.wellerix.common.rest.authentication;

public enum UserAuthenticationType {
  LOCAL, LDAP, JWT, PAM, KERBEROS
}
