/*
 * Declares the data-access operations for ObjectType entities: lookup by integer id via get or
 * load, a site-scoped listing, save returning the generated Integer id, update, and deletion by id
 * or entity; ObjectTypeService works through this interface.
 */
package at.torvaria.metadata.model.dao;

import at.torvaria.metadata.model.ObjectType;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * ObjectType DAO
 *
 */
public interface ObjectTypeDao {

    public abstract ObjectType get(int id) throws HibernateException;

    public abstract ObjectType load(int id) throws HibernateException;

    public abstract List<? extends ObjectType> findAll(Integer siteId);

    public abstract Integer save(ObjectType objectType) throws HibernateException;

    public abstract void update(ObjectType objectType) throws HibernateException;

    public abstract void delete(int id) throws HibernateException;

    public abstract void delete(ObjectType objectType) throws HibernateException;

}
