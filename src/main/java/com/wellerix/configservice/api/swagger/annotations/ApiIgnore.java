/*
 * Marker annotation for methods with SOURCE retention, so the compiler discards it and runtime
 * reflection never sees it.
 */
package com.wellerix.configservice.api.swagger.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface ApiIgnore {
}
