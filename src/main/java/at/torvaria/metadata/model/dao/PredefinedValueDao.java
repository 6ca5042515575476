/*
 * Declares the data-access operations for PredefinedValue entities: retrieval by integer id
 * through get and load, a listing taking a site id, save returning the generated Integer id,
 * update, and two delete forms, one by id and one by entity.
 */
package at.torvaria.metadata.model.dao;

import at.torvaria.metadata.model.PredefinedValue;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * PredefinedValue DAO Interface
 * 
 */
public interface PredefinedValueDao {

	public abstract PredefinedValue get(int id) throws HibernateException;

	public abstract PredefinedValue load(int id) throws HibernateException;

	public abstract List<? extends PredefinedValue> findAll(Integer siteId);

	public abstract Integer save(PredefinedValue predefinedValue) throws HibernateException;

	public abstract void update(PredefinedValue predefinedValue) throws HibernateException;

	public abstract void delete(int id) throws HibernateException;

	public abstract void delete(PredefinedValue predefinedValue) throws HibernateException;

}
