/*
 * Guava Function that returns the name of a Swagger Parameter; a null input throws
 * NullPointerException.
 */
package com.wellerix.configservice.api.swagger;

import com.google.common.base.Function;

import io.swagger.models.parameters.Parameter;

class ParameterToName implements Function<Parameter, String> {
  @Override
  public String apply(Parameter input) {
    return input.getName();
  }
}
