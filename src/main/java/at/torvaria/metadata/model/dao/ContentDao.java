/*
 * Declares the data-access operations for Content entities: lookup by integer id through get or
 * load, listing by a site id, saving with the generated Integer id returned, updating, and
 * deleting by id or by entity instance.
 */
package at.torvaria.metadata.model.dao;

import at.torvaria.metadata.model.Content;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * Content DAO
 *
 */
public interface ContentDao {

	public abstract Content get(int id) throws HibernateException;

	public abstract Content load(int id) throws HibernateException;

	public abstract List<? extends Content> findAll(Integer siteId);

	public abstract Integer save(Content content) throws HibernateException;

	public abstract void update(Content content) throws HibernateException;

	public abstract void delete(int id) throws HibernateException;

	public abstract void delete(Content content) throws HibernateException;

}
