/*
 * Lists the supported database types; H2 is the only constant.
 */
package com.wellerix.configservice.config;

public enum DBType {

  H2
}
