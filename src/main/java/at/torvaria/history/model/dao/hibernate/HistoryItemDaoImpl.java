package at.torvaria.history.model.dao.hibernate;

import at.torvaria.history.model.HistoryItem;
import at.torvaria.history.model.dao.HistoryItemDao;
import at.torvaria.model.dao.BaseDao;

import java.io.Serializable;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;

/**
 * Hibernate based DAO for the <code>HistoryItem</code> object.
 */

// @formatter:off
public class HistoryItemDaoImpl extends BaseDao<HistoryItem> implements HistoryItemDao {

	/**
	 * the constructor
	 * 
	 */
	public HistoryItemDaoImpl(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

	@Override
	public Class<? extends Serializable> getReferenceClass() {
		return HistoryItem.class;
	}
	
	/**
	 * siteId is ignored: the criteria covers every row of the given class, whatever site is
	 * passed, including null.
	 */
	@Override
	public Criteria getCriteria(@SuppressWarnings("rawtypes") Class clazz, Integer siteId){
		// history items are not restricted by site
		Criteria criteria = getSession().createCriteria(clazz);

		return criteria;
	}

}
