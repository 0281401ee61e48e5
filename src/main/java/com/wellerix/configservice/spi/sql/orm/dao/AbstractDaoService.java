/*
 * Generic base for entity DAOs. A concrete subclass fixes T, and the entity class is resolved from
 * that type argument so lookups need no class parameter. Every operation delegates to the injected
 * Dao. save and update first stamp timestamps on the known entity types, then call persist or
 * merge.
 */
package com.wellerix.configservice.spi.sql.orm.dao;

import com.wellerix.configservice.spi.sql.orm.entities.ConfigEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigSetEntity;
import com.wellerix.configservice.spi.sql.orm.entities.ConfigVersionEntity;
import com.wellerix.configservice.spi.sql.orm.entities.NamespaceEntity;

import io.dropwizard.util.Generics;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public abstract class AbstractDaoService<T> {

  public final String OP_TYPE_SAVE = "SAVE";
  public final String OP_TYPE_UPDATE = "UPDATE";

  /**
   * Field injection fills dao after the constructor runs, so subclass constructors and field
   * initializers cannot use it.
   */
  @Inject
  protected Dao dao;

  /**
   * getClass() is the runtime subclass, so ConfigDAO, declared as
   * AbstractDaoService<ConfigEntity>, resolves ConfigEntity here. This needs a subclass that names
   * a concrete type argument.
   */
  protected final Class<T> entityClass =
      (Class<T>) Generics.getTypeParameter(getClass());

  public void save(T object) {
    setTimestampFields(object, OP_TYPE_SAVE);
    dao.persist(object);
  }

  public <ID> T findById(ID id) {
    return dao.findById(entityClass, id);
  }

  public List<T> findAll() {
    return dao.findAll(entityClass);
  }

  public void delete(T object) {
    dao.remove(object);
  }

  public <ID> void deleteById(ID id) {
    dao.removeById(entityClass, id);
  }

  public void update(T object) {
    setTimestampFields(object, OP_TYPE_UPDATE);
    // The instance returned by merge is discarded; callers keep the object they passed in.
    dao.merge(object);
  }

  // Set the timestamp fields for various entities when an entity gets updated
  // or persisted
  private void setTimestampFields(T object, String opType) {
    // One Date is made per call, so on SAVE the created and last-modified timestamps are
    // identical, while UPDATE stamps only last-modified.
    Date date = new Date(System.currentTimeMillis());
    // Dispatch is by simple class name. Any other entity class, including a subclass with a
    // different simple name, gets no timestamps and is stored unchanged.
    switch (object.getClass().getSimpleName()) {
      case "NamespaceEntity":
        NamespaceEntity nEntity = (NamespaceEntity) object;
        nEntity.setLastModifiedTimestamp(date);
        if (opType.equals(OP_TYPE_SAVE)) {
          nEntity.setCreatedTimestamp(date);
        }
        break;
      case "ConfigSetEntity":
        ConfigSetEntity csEntity = (ConfigSetEntity) object;
        csEntity.setLastModifiedTimestamp(date);
        if (opType.equals(OP_TYPE_SAVE)) {
          csEntity.setCreatedTimestamp(date);
        }
        break;
      case "ConfigEntity":
        ConfigEntity cEntity = (ConfigEntity) object;
        cEntity.setLastModifiedTimestamp(date);
        if (opType.equals(OP_TYPE_SAVE)) {
          cEntity.setCreatedTimestamp(date);
        }
        break;
      case "ConfigVersionEntity":
        ConfigVersionEntity cvEntity = (ConfigVersionEntity) object;
        cvEntity.setLastModifiedTimestamp(date);
        if (opType.equals(OP_TYPE_SAVE)) {
          cvEntity.setCreatedTimestamp(date);
        }
        break;
    }
  }
}
