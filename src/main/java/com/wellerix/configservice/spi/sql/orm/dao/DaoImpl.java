/*
 * Generic JPA data access. Each method fetches the EntityManager from the injected Provider at
 * call time. Writes are wrapped by guice-persist's @Transactional, while reads run without it.
 * Queries come from entity class names, named queries or raw native SQL, and findSingle builds on
 * find.
 */
package com.wellerix.configservice.spi.sql.orm.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.persist.Transactional;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

/**
 * Dao over the EntityManager of guice-persist's current unit of work; writes run in a
 * transaction.
 */
public class DaoImpl implements Dao {

  /**
   * Injecting a Provider means each call gets the manager that is current at that moment, not one
   * fixed at injection.
   */
  @Inject
  private Provider<EntityManager> entityManager;

  @Override
  @Transactional
  public <T> void persist(final T entity) {
    entityManager.get().persist(entity);
  }

  @Override
  public <T, ID> T findById(final Class<T> entityClass, final ID id) {
    return entityManager.get().find(entityClass, id);
  }

  @Override
  @Transactional
  public <T> T merge(final T entity) {
    return entityManager.get().merge(entity);
  }

  @Override
  @Transactional
  public <T> void remove(final T entity) {
    EntityManager em = entityManager.get();
    // EntityManager.remove accepts only managed entities, so a detached entity is merged first and
    // its managed copy is removed.
    em.remove(em.contains(entity) ? entity : em.merge(entity));
  }

  @Override
  @Transactional
  public <T, ID> void removeById(final Class<T> entityClass, final ID id) {
    EntityManager em = entityManager.get();
    // getReference gives a reference to the row without loading it first.
    em.remove(em.getReference(entityClass, id));
  }

  @Override
  public <T> List<T> findAll(final Class entityClass) {
    // Uses the class's simple name as the JPQL entity name, which matches only entities whose
    // @Entity name is not overridden.
    return entityManager.get().createQuery(
        "SELECT e FROM " + entityClass.getSimpleName() + " e", entityClass).getResultList();
  }

  @Override
  public long findTotalCount(Class entityClass) {
    // COUNT yields a Long, hence Long.class, and it always returns exactly one row, so
    // getSingleResult fits.
    return entityManager.get().createQuery(
        "SELECT COUNT(e) FROM " + entityClass.getSimpleName() + " e", Long.class)
        .getSingleResult();
  }

  @Override
  public <T> T executeNativeQueryForSingleResult(final String query) {
    // Unchecked cast: the caller's T must match the value the query returns.
    return (T) entityManager.get().createNativeQuery(query).getSingleResult();
  }

  @Override
  public <T> T executeNativeQueryForResultList(final String query) {
    // getResultList returns a List, so T must be a List type.
    return (T) entityManager.get().createNativeQuery(query).getResultList();
  }

  @Override
  public <T> List<T> find(final Class<T> entityClass, final String queryName,
                          final Map<String, Object> params) {
    TypedQuery<T> query = entityManager.get().createNamedQuery(queryName, entityClass);
    // params must be non-null. Each entry binds a named parameter, and an empty map binds none.
    params.forEach(query::setParameter);
    return query.getResultList();
  }

  /**
   * The map's values are bound to the positional parameters in the map's order.
   */
  @Override
  public <T> T findWithNativeQuery(final String query, final Map<String, Object> params) {
    Query nativeQuery = entityManager.get().createNativeQuery(query);
    int position = 1;
    for (Object value : params.values()) {
      // Positions start at 1. A map with two entries binds ?1 and ?2 in iteration order, so an
      // ordered map such as LinkedHashMap is needed.
      nativeQuery.setParameter(position++, value);
    }
    return (T) nativeQuery.getResultList();
  }

  /**
   * @return the first match, or null when nothing matches
   */
  @Override
  public <T> T findSingle(final Class<T> entityClass, final String queryName,
                          final Map<String, Object> params) {
    // Runs the full query and keeps only the first row.
    List<T> results = find(entityClass, queryName, params);
    return results.isEmpty() ? null : results.get(0);
  }
}
