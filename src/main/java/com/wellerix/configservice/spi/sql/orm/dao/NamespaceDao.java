/*
 * Reads namespace rows through the inherited dao helper. One call lists every namespace; the other
 * finds a single namespace by name, using the named query declared on NamespaceEntity with the
 * name bound as its only parameter.
 */
package com.wellerix.configservice.spi.sql.orm.dao;

import com.wellerix.configservice.spi.sql.orm.entities.NamespaceEntity;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Singleton;

import java.util.List;

@Singleton
public class NamespaceDao extends AbstractDaoService<NamespaceEntity>
{
    public List<NamespaceEntity> getAllNamespaces()
    {
        return dao.findAll(entityClass);
    }

    public NamespaceEntity getNamespace(String name)
    {
        return dao.findSingle(entityClass, "Namespace.findByName", 
            ImmutableMap.<String, Object>of("name", name));
    }    
}
