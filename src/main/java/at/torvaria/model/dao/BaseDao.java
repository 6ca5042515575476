package at.torvaria.model.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate4.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class BaseDao<T extends Serializable> extends HibernateTemplate {

	public BaseDao() {
		super();
	}
	
	/**
	 * @param sessionFactory
	 */
	public BaseDao(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	protected abstract Class<? extends Serializable> getReferenceClass();
	
	public abstract Criteria getCriteria(final Class<? extends Serializable> entityBean, final Integer siteId);
	
	/**
	 * Returns all instances for a given (site-) context.
	 * 
	 * @param siteId
	 * 
	 * @return
	 */
	public List<T> findAll(final Integer siteId) {
	    // Subclasses decide in getCriteria how siteId narrows the query. This method adds no
	    // ordering or limit of its own.
	    final Criteria criteria = getCriteria(getReferenceClass(), siteId);
		return criteria.list();
	}

	/**
	 * Returns all instances for the site context -1. The given order is not applied.
	 * 
	 * @param defaultOrder
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	protected List<T> findAll(final Order defaultOrder) {
		return this.findAll(Integer.valueOf(-1));
	}
	
    /**
     * Flush session and clear session
     */
    public void flush() {	
		// Flush must come before clear. Clear discards pending changes and detaches every loaded
		// entity, so unflushed updates would be lost.
		getSession().flush();
		getSession().clear();
	}
	
	/**
	 * Returns the current session.
	 * 
	 * @return Session
	 */
	public Session getSession() {		
		// This uses the session bound to the current context, so it works only where one is bound,
		// such as inside this class's transactions.
		return getSessionFactory().getCurrentSession();
	}
	
	public Integer save(T obj) {	
		// The cast assumes entities with Integer identifiers. Any other identifier type fails here
		// with a ClassCastException.
		return (Integer) super.save(obj);
	}
	
	public void delete(T obj) {		
		super.delete(obj);
	}

	/**
	 * Does nothing in this base implementation.
	 * 
	 * @param id ID of the object
	 * @throws HibernateException Hibernate exception
	 */
	public void delete(int id) throws HibernateException {
    }

	public void update(T obj) {
		super.update(obj);
	}	

	/**
	 * Loads an object by ID.
	 * 
	 * @param id ID of the object to be loaded
	 * @return Loaded object
	 * @throws HibernateException Hibernate exception
	 */
    @SuppressWarnings("unchecked")
	public T load(int id) throws HibernateException {
        // Hibernate's load may return an uninitialized proxy without reading the row. A missing
        // row then surfaces as an exception on first access, so use get when absence is expected.
        return (T) super.load(getReferenceClass(), id);
    }

    /**
     * Returns an object by the given ID. If there is none, null is returned.
     * 
     * @param id ID of the searched object
     * @return Loaded object, or null
     * @throws HibernateException
     */
    @SuppressWarnings("unchecked")
	public T get(int id) throws HibernateException {
        return (T) super.get(getReferenceClass(), id);
    }
}
