/*
 * Persistence contract that the DAOs delegate to: entity create, read, update and delete by class
 * and id, named queries with a parameter map through find and findSingle, and native SQL. The
 * native-query methods return an unchecked generic T, so the caller's assignment decides the type,
 * such as List<Object[]> for row queries or List<Object> for a count.
 */
package com.wellerix.configservice.spi.sql.orm.dao;

import java.util.List;
import java.util.Map;

public interface Dao {

  <T> void persist(final T entity);

  <T, ID> T findById(final Class<T> entityClass, final ID id);

  <T> T merge(final T entity);

  <T> void remove(final T entity);

  <T, ID> void removeById(final Class<T> entityClass, final ID id);

  <T> List<T> findAll(final Class entityClass);

  long findTotalCount(Class entityClass);

  <T> T executeNativeQueryForSingleResult(final String query);

  <T> T executeNativeQueryForResultList(final String query);

  <T> List<T> find(final Class<T> entityClass, final String queryName, final Map<String,
      Object> params);

  <T> T findWithNativeQuery(final String query,
                                  final Map<String, Object> params);

  <T> T findSingle(final Class<T> entityClass, final String queryName,
                   final Map<String, Object> params);
}
