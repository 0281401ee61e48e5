/*
 * Empty marker interface that carries Swagger's @ApiModel annotation and declares no members.
 */
package com.wellerix.configservice.api.swagger.annotations;

@io.swagger.annotations.ApiModel
public interface ApiModel {
}
