/*
 * Scans the package tree with Guava's ClassPath through this class's loader. Each top-level class
 * is loaded and kept when it is not excluded and carries at least one of the given annotations.
 */
package com.wellerix.common.rest.util;

import com.google.common.reflect.ClassPath;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the classes of a package that carry given annotations.
 */
public final class ClasspathScannerUtils {

  private static final Logger LOG = LoggerFactory.getLogger(ClasspathScannerUtils.class);

  private ClasspathScannerUtils() {
  }

  /**
   * @param packageName      the package searched, with its sub-packages
   * @param excludedClasses  classes left out of the result
   * @param annotations      a class is found when it carries any of these
   * @return the classes found, or null when the class path cannot be read
   */
  public static Set<Class<?>> findOnClassPath(String packageName, List<Class<?>> excludedClasses,
                                              List<Class<? extends Annotation>> annotations) {
    Set<Class<?>> matchedClasses = new HashSet<>();
    try {
      ClassLoader classLoader = ClasspathScannerUtils.class.getClassLoader();
      // getTopLevelClassesRecursive yields only top-level classes, so nested classes are never
      // found.
      for (ClassPath.ClassInfo classInfo :
          ClassPath.from(classLoader).getTopLevelClassesRecursive(packageName)) {
        // load() goes through the class loader. A class that fails to load ends the scan with its
        // error, which is not caught here.
        Class<?> clazz = classInfo.load();
        // isAnnotationPresent sees only annotations retained at run time. An empty annotations
        // list matches nothing and gives an empty set.
        if (!excludedClasses.contains(clazz)
            && annotations.stream().anyMatch(a -> clazz.isAnnotationPresent(a))) {
          matchedClasses.add(clazz);
        }
      }
    } catch (IOException e) {
      LOG.error("Unable to scan the class path for package {}", packageName, e);
      // Callers must tell null (the scan failed) apart from an empty set (nothing matched).
      return null;
    }
    return matchedClasses;
  }
}
