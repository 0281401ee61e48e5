package com.wellerix.common.rest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documentation to go in Markdown field
 * Can be added to classes (POJOs), methods (API), and fields
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Markdown {
  // Retained at runtime so the text can be read by reflection from classes, methods and fields.
  String description();

  // Defaults to an empty array, so readers never see null here.
  String[] examples() default {};

  String relatedTo() default "";

  boolean internal() default false;
}
