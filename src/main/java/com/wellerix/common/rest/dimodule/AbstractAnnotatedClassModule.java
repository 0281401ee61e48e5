/*
 * Guice module base that installs AuditLoggerModule and an assisted-inject factory for
 * QueryImplFactory, then requests static injection for types marked StaticallyInject under
 * com.wellerix.common.rest. configure() calls bindByAnnotation with null so the classpath scan
 * runs. Passing a set instead skips the scan and only filters that set.
 */
package com.wellerix.common.rest.dimodule;

import com.wellerix.common.rest.annotation.StaticallyInject;
import com.wellerix.common.rest.query.QueryImplFactory;
import com.wellerix.common.rest.util.ClasspathScannerUtils;
import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple base class for Guice modules that binds every class in the com.wellerix.common.rest
 * package annotated with @StaticallyInject via requestStaticInjection().
 */
public abstract class AbstractAnnotatedClassModule extends AbstractModule {

  private static final Logger LOG =
      LoggerFactory.getLogger(AbstractAnnotatedClassModule.class);
  private static final String REST_PACKAGE = "com.wellerix.common.rest";
  @Override
  protected void configure() {
    install(new AuditLoggerModule());
    // Assisted-inject factory for QueryImplFactory
    install(new FactoryModuleBuilder()
                .build(QueryImplFactory.class));

    // Null forces the classpath scan; a null or empty scan result only logs a warning, and nothing
    // is registered.
    bindByAnnotation(null);
  }

  Set<Class<?>> bindByAnnotation(Set<Class<?>> matchedClasses) {
    if (null == matchedClasses) {
      List<Class<? extends Annotation>> classes = new ArrayList<>();
      classes.add(StaticallyInject.class);
      LOG.info("Searching package {} for annotations matching {}", REST_PACKAGE, classes);
      matchedClasses =
      ClasspathScannerUtils.findOnClassPath(REST_PACKAGE, new ArrayList<>(), classes);

      if (null == matchedClasses || matchedClasses.size() == 0) {
        LOG.warn("No instances of {} found to register", classes);
        return matchedClasses;
      }
    }

    for (Class<?> clazz : matchedClasses) {
      // The annotation is checked again because a caller-supplied set may hold unannotated
      // classes, which are skipped.
      if (null != clazz.getAnnotation(StaticallyInject.class)) {
        requestStaticInjection(clazz);
        LOG.debug("Statically injecting {} ", clazz);
      }
    }
    return matchedClasses;
  }
}
