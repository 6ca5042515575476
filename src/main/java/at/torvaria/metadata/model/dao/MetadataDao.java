package at.torvaria.metadata.model.dao;

import at.torvaria.metadata.model.Metadata;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * Metadata DAO Interface
 *
 */
public interface MetadataDao {

	/**
	 * Retrieve a Metadata by id.
	 * 
	 * @param id
	 *            the identifier
	 * @return Metadata
	 * @throws HibernateException
	 */
	public abstract Metadata get(int id) throws HibernateException;

	/**
	 * Retrieve/load a Metadata by id.
	 * 
	 * @param id
	 *            the identifier
	 * @return Metadata
	 * @throws HibernateException
	 */
	public abstract Metadata load(int id) throws HibernateException;

	/**
	 * Retrieve all Metadatas
	 * 
	 * @return List of Metadatas
	 */
	public abstract List<? extends Metadata> findAll(Integer siteId);

	/**
	 * Save a Metadata object
	 * 
	 * @return the generated id
	 * @throws HibernateException
	 */
	public Integer save(Metadata metadata) throws HibernateException;

	/**
	 * Update a Metadata object
	 * 
	 * @param metadata
	 * @throws HibernateException
	 */
	public abstract void update(Metadata metadata) throws HibernateException;

	/**
	 * Removes by identifier; the overload below removes a Metadata instance the caller already
	 * holds. Both throw HibernateException on failure, like the other operations.
	 */
	public abstract void delete(int id) throws HibernateException;

	public abstract void delete(Metadata metadata) throws HibernateException;

}
