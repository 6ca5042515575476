/*
 * Declares the data-access operations for MetadataGroup entities: two lookups by integer id (get
 * and load), a listing that takes a site id, save returning the generated Integer id, update, and
 * delete either by id or by the entity itself.
 */
package at.torvaria.metadata.model.dao;

import at.torvaria.metadata.model.MetadataGroup;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * MetadataGroup DAO
 *
 */
public interface MetadataGroupDao {

	public abstract MetadataGroup get(int id) throws HibernateException;

	public abstract MetadataGroup load(int id) throws HibernateException;

	public abstract List<? extends MetadataGroup> findAll(Integer siteId);

	public abstract Integer save(MetadataGroup metadataGroup) throws HibernateException;

	public abstract void update(MetadataGroup metadataGroup) throws HibernateException;

	public abstract void delete(int id) throws HibernateException;

	public abstract void delete(MetadataGroup metadataGroup) throws HibernateException;

}
