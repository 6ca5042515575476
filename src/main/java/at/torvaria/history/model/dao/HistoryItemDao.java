package at.torvaria.history.model.dao;

import at.torvaria.history.model.HistoryItem;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * Dao interface for <code>HistoryItem</code> objects.
 */

// @formatter:off
public interface HistoryItemDao {

	/**
	 * Retrieves a HistoryItem object by primary key from the database.
	 * The difference from loading to getting is that in case of <b>load</b> no database access is executed, 
	 * the returned object contains only the primary key (the other attributes are
	 * initialized lazy) and the object has status PERSISTENT.
	 *   
	 * @param id
	 *            The id of the HistoryItem to get.
	 * @return the corresponding object.
	 * @throws HibernateException 
	 */
	public HistoryItem get(int id) throws HibernateException;
	
	/**
	 * Loads a HistoryItem object by primary key from the database. The object is NOT initialized.
	 * The difference from loading to getting is that in case of <b>load</b> no database access is executed, 
	 * the returned object contains only the primary key (the other attributes are
	 * initialized lazy) and the object has status PERSISTENT.
	 *   
	 * @param id
	 *            the id of the object to load
	 * @return the loaded object.
	 * @throws HibernateException 
	 */
	public HistoryItem load(int id) throws HibernateException;

	/**
	 * Finds all HistoryItem objects that fulfills the conditions of the current query.
	 * 
	 * @return a list of HistoryItem objects.
	 */
	public List<? extends HistoryItem> findAll(Integer siteId);

	/**
	 * Saves a HistoryItem object into the database.
	 * Note: you should know that <b>save</b> is only returning the primary key. The returned
	 * instance is somehow in transient status, although the saved object become
	 * in session (PERSISTENT) but this return instance is not attached to session any more.
	 * If you want to have your return instance that is attached to session, use the <b>merge</b> method.
	 * 
	 * @param historyItem
	 *            the HistoryItem object to store into the database.
	 *            
	 * @return the primary key of the object saved. Becomes part of the object in PERSISTENT status.
	 * 
	 * @throws HibernateException 
	 */
	public Integer save(HistoryItem historyItem) throws HibernateException;	
	
	/**
	 * Updates a HistoryItem object into the database.
	 *            
	 * @throws HibernateException 
	 */
	public void update(HistoryItem historyItem) throws HibernateException;

	/**
	 * Deletes a HistoryItem object from the database.
	 * 
	 * @param id
	 *            the primary key value of the HistoryItem.
	 * @throws HibernateException 
	 */
	public void delete(int id) throws HibernateException;

	/**
	 * Deletes a HistoryItem object from the database.
	 * 
	 * @param historyItem
	 *            the HistoryItem object to delete.
	 * @throws HibernateException 
	 */
	public void delete(HistoryItem historyItem) throws HibernateException;


}
