package at.torvaria.metadata.model.dao.hibernate;

import at.torvaria.metadata.model.PredefinedValue;
import at.torvaria.metadata.model.dao.PredefinedValueDao;
import at.torvaria.model.dao.BaseDao;

import java.io.Serializable;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;

/**
 * PredefinedValue Dao implementation
 * 
 */
public class PredefinedValueDaoImpl extends BaseDao<PredefinedValue> implements PredefinedValueDao {

	public PredefinedValueDaoImpl(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

	@Override
	public Class<? extends Serializable> getReferenceClass() {
		return PredefinedValue.class;
	}

	@Override
	public Criteria getCriteria(Class clazz, Integer siteId) {
		// siteId is ignored, so PredefinedValue criteria never restrict by site, whatever value
		// the caller passes.
		Criteria criteria = getSession().createCriteria(clazz);
		return criteria;
	}
}
